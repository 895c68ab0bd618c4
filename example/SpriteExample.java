import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Draws two sprites on a picture as they stand at a given time and writes
 * the result: java SpriteExample in.png out.png milliticks
 */
public final class SpriteExample implements ImageLoader
{
/**
 * Reads the file named by the resource name, or returns null where it
 * can't be read.
 */
public Image loadImage(final String resourceName)
{
try
  {
  BufferedImage picture = ImageIO.read(new File(resourceName));
  // ImageIO.read returns null rather than throwing when no reader knows the format, so both
  // failures end in null.
  if (picture == null) return null;
  int width = picture.getWidth();
  int height = picture.getHeight();
  // With a scansize of width the pixels come back row after row as ARGB, the layout Image expects.
  return new Image(width, height,
                   picture.getRGB(0, 0, width, height, null, 0, width));
  }
catch (IOException e)
  {
  return null;
  }
}

public static void main(final String[] args) throws IOException
{
SpriteExample loader = new SpriteExample();
Image picture = loader.loadImage(args[0]);
if (picture == null) throw new IOException("Cannot read " + args[0]);
int width = picture.getWidth();
int height = picture.getHeight();
int time = Integer.parseInt(args[2]);

// a still sprite at the top left
Sprite still = Sprite.createFromImage(picture, 0, 0);
// below it, a framed sprite that moves right and back, fades in and is
// tinted red
Sprite moving = 
  Sprite.createFromResource(args[0], loader, 0, height);
moving.setFrameGrid(width / 2, height / 2, 250);
moving.setXMotion(1, 0, 2000, 0, width + width / 2);
moving.setOpacityMotion(2, 0, 1000, 0, 255);
moving.setTintMotion(2, 0, 1, 0x60ff0000, 0x60ff0000);

// The moving sprite starts at row height with half-height frames and goes until its left edge is
// at width + width / 2, so its right edge reaches 2 * width; a 100 by 80 picture gives a 200 by
// 120 canvas. The zeroed array leaves unpainted pixels transparent.
Image canvas = new Image(2 * width, height + height / 2,
                         new int[2 * width * (height + height / 2)]);
Graphics g = new Graphics(canvas);
for (Sprite sprite : new Sprite[] { still, moving })
  {
  sprite.advance(time);
  sprite.paint(g, 1f, 1f);
  }

BufferedImage out = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                                      BufferedImage.TYPE_INT_ARGB);
for (int y = 0; y < canvas.getHeight(); y++)
  {
  for (int x = 0; x < canvas.getWidth(); x++)
    {
    out.setRGB(x, y, canvas.getPixel(x, y));
    }
  }
ImageIO.write(out, "png", new File(args[1]));
System.out.println("Wrote " + args[1] + ": " + canvas.getWidth() + "x" 
                   + canvas.getHeight() + " at time " + time);
}
}
