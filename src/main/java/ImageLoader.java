/**
 * Loads the images of sprites created from resources.  The library's
 * caller implements it.
 */
public interface ImageLoader
{
/**
 * Loads an image.
 * @param resourceName the name of the image.
 * @return the image, or null while it is not yet available; the sprite
 *         asks again on a later paint.
 */
Image loadImage(String resourceName);
}
