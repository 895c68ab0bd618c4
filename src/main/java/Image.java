/**
 * An image held as ARGB pixels (0xAARRGGBB), rows top to bottom.  The
 * methods that change an image return a new one and leave this one
 * unchanged.
 */
public final class Image
{
/**
 * Creates an image from its pixels.
 * @param width the number of pixels in a row.
 * @param height the number of rows.
 * @param pixels the ARGB pixels, row after row; the image draws into
 *        this array when it is the target of a {@link Graphics}.
 */
public Image(final int width, final int height, final int[] pixels)
{
this.width = width;
this.height = height;
this.pixels = pixels;
}

public final int getWidth() { return width; }
public final int getHeight() { return height; }

/**
 * Returns the ARGB value of a pixel.
 * @param x the column.
 * @param y the row.
 */
public final int getPixel(final int x, final int y)
{
// Only the array index is checked: an x past the width reads from the next row.
return pixels[y * width + x];
}

/**
 * Copies a rectangle of this image.
 * @param x the left column of the rectangle.
 * @param y the top row of the rectangle.
 * @param width the width of the rectangle.
 * @param height the height of the rectangle.
 * @param processAlpha false to make the copy opaque.
 */
public final Image getRegion(final int x, final int y, 
                             final int width, final int height,
                             final boolean processAlpha)
{
int[] region = new int[width * height];
for (int i = 0; i < region.length; i++)
  {
  region[i] = getPixel(x + i % width, y + i / width);
  if (!processAlpha) region[i] |= 0xff000000;
  }
return new Image(width, height, region);
}

/**
 * Resamples this image to another size, taking the nearest pixel.
 * @param width the new width.
 * @param height the new height.
 */
public final Image scale(final int width, final int height)
{
int[] scaled = new int[width * height];
for (int i = 0; i < scaled.length; i++)
  {
  // The long keeps column times old width from overflowing an int; 4 columns scaled to 8 map
  // column 7 to 7 * 4 / 8 = 3. A zero width or height makes an empty array, so no division runs.
  scaled[i] = getPixel((int) ((long) (i % width) * this.width / width),
                       (int) ((long) (i / width) * this.height / height));
  }
return new Image(width, height, scaled);
}

/**
 * Multiplies the alpha of each pixel by the opacity.
 * @param opacity the opacity, read unsigned (255 == opaque, 0 == transparent).
 */
public final Image withOpacity(final byte opacity)
{
int[] faded = new int[pixels.length];
for (int i = 0; i < faded.length; i++)
  {
  // Masking reads the byte unsigned, so (byte) 200 scales alpha 128 to 128 * 200 / 255 = 100.
  int alpha = (pixels[i] >>> 24) * (opacity & 0xff) / 0xff;
  faded[i] = (alpha << 24) | (pixels[i] & 0xffffff);
  }
return new Image(width, height, faded);
}

/**
 * Moves the red, green and blue of each pixel toward the tint's, as far
 * as the tint's alpha says (0 not at all, 255 all the way).  Each pixel
 * keeps its own alpha.
 * @param tint the ARGB tint.
 */
public final Image withTint(final int tint)
{
int amount = tint >>> 24;
int[] tinted = new int[pixels.length];
for (int i = 0; i < tinted.length; i++)
  {
  int result = pixels[i] >>> 24;
  for (int shift = 16; shift >= 0; shift -= 8)
    {
    int c = (pixels[i] >> shift) & 0xff;
    int t = (tint >> shift) & 0xff;
    // (t - c) can be negative and division truncates toward zero, so each channel stays between c
    // and t; amount 128 from 255 toward 0 gives 255 - 128 = 127.
    result = (result << 8) | (c + (t - c) * amount / 0xff);
    }
  tinted[i] = result;
  }
return new Image(width, height, tinted);
}

final int width;
final int height;
final int[] pixels;
}
