/**
 * Draws images onto a target image.
 */
public final class Graphics
{
/**
 * Creates a graphics that draws onto an image.
 * @param target the image drawn onto.
 */
public Graphics(final Image target)
{
this.target = target;
}

/**
 * Draws an image, blending each of its pixels over the target by the
 * pixel's alpha.  What falls outside the target is left out.
 * @param image the image to draw.
 * @param x the x coordinate of the image's top-left corner.
 * @param y the y coordinate of the image's top-left corner.
 */
public final void drawImage(final Image image, final int x, final int y)
{
// Starting at -x or -y skips what lies left of or above the target, and target size minus offset
// stops at its far edge; y = -2 with 5 rows on a 10-row target draws rows 2 to 4.
for (int row = Math.max(0, -y); 
     row < Math.min(image.height, target.height - y); row++)
  {
  for (int column = Math.max(0, -x); 
       column < Math.min(image.width, target.width - x); column++)
    {
    int source = image.pixels[row * image.width + column];
    int index = (row + y) * target.width + column + x;
    target.pixels[index] = blend(source, target.pixels[index]);
    }
  }
}

/**
 * Blends an ARGB pixel over another by the first one's alpha.
 */
private static int blend(final int source, final int destination)
{
int alpha = source >>> 24;
// Both shortcuts return what the general formula would; they only save the arithmetic.
if (alpha == 0xff) return source;
if (alpha == 0) return destination;
// Alpha 0x80 over an opaque pixel gives 128 + 255 * 127 / 255 = 255.
int result = alpha + (destination >>> 24) * (0xff - alpha) / 0xff;
for (int shift = 16; shift >= 0; shift -= 8)
  {
  int s = (source >> shift) & 0xff;
  int d = (destination >> shift) & 0xff;
  result = (result << 8) | ((s * alpha + d * (0xff - alpha)) / 0xff);
  }
return result;
}

private final Image target;
}
