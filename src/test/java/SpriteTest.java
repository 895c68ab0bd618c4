/*
 * Builds sprites from generated images whose pixels encode their own coordinates, moves their
 * clocks, paints them into a fresh 128 by 128 canvas and checks single pixels, so each expected
 * value names the source pixel that landed there. A canvas starts from a chosen background, 0 by
 * default, which assertBlank reads as nothing drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Drives sprites as their caller does: factories and setters, advance, then
 * paint into a canvas that is read back.
 */
public class SpriteTest
{
/** An opaque image whose pixel at (x, y) is 0xff00xxyy. */
private static Image source(final int width, final int height)
{
int[] pixels = new int[width * height];
for (int i = 0; i < pixels.length; i++)
  {
  // Column goes in the green byte and row in the blue; no image here reaches 256 on a side, so
  // neither spills over.
  pixels[i] = 0xff000000 | (i % width) << 8 | i / width;
  }
return new Image(width, height, pixels);
}

private static Image paint(final Sprite sprite, final int background,
                           final float xScale, final float yScale)
{
int[] pixels = new int[128 * 128];
java.util.Arrays.fill(pixels, background);
Image canvas = new Image(128, 128, pixels);
sprite.paint(new Graphics(canvas), xScale, yScale);
return canvas;
}

private static Image paint(final Sprite sprite)
{
return paint(sprite, 0, 1f, 1f);
}

private static void assertBlank(final Image canvas)
{
for (int y = 0; y < canvas.getHeight(); y++)
  {
  for (int x = 0; x < canvas.getWidth(); x++)
    {
    assertEquals(0, canvas.getPixel(x, y));
    }
  }
}

@Test
public void stillSpriteIsDrawnAtItsPositionAndScaled()
{
Sprite sprite = Sprite.createFromImage(source(4, 3), 5, 6);
sprite.advance(1000);
Image canvas = paint(sprite);
assertEquals(0xff000000, canvas.getPixel(5, 6));
// The 4 by 3 image covers columns 5 to 8 and rows 6 to 8, so (8, 8) shows source pixel (3, 2).
assertEquals(0xff000302, canvas.getPixel(8, 8));
assertEquals(0, canvas.getPixel(9, 6));
assertEquals(0, canvas.getPixel(5, 9));

canvas = paint(sprite, 0, 2f, 0.5f);
// Scaling moves the position too: x 5 becomes 10 and y 6 becomes 3, 1.5 rows leave one, and column
// 17 takes source column 7 * 4 / 8 = 3.
assertEquals(0xff000000, canvas.getPixel(10, 3));
assertEquals(0xff000300, canvas.getPixel(17, 3));
assertEquals(0, canvas.getPixel(18, 3));
assertEquals(0, canvas.getPixel(10, 4));
}

@Test
public void resourceSpriteIsDrawnOnceItsLoaderHasTheImage()
{
final Image image = source(2, 2);
final int[] calls = new int[1];
Sprite sprite = Sprite.createFromResource("hero.png", new ImageLoader()
  {
  public Image loadImage(final String resourceName)
    {
    assertEquals("hero.png", resourceName);
    return (calls[0]++ == 0) ? null : image;
    }
  }, 3, 4);
assertBlank(paint(sprite));
assertEquals(0xff000101, paint(sprite).getPixel(4, 5));
paint(sprite);
// The third paint made no call, so the sprite keeps the image once it has one.
assertEquals(2, calls[0]);
}

@Test
public void frameGridShowsTheFrameForTheTime()
{
Sprite sprite = Sprite.createFromImage(source(100, 60), 0, 0);
sprite.setFrameGrid(32, 20, 100);
sprite.advance(1250);
Image canvas = paint(sprite);
// 9 frames; 1250 / 100 % 9 = 3, the first frame of the second row
assertEquals(0xff000014, canvas.getPixel(0, 0));
assertEquals(0xff001f27, canvas.getPixel(31, 19));
assertEquals(0, canvas.getPixel(32, 0));
assertEquals(0, canvas.getPixel(0, 20));

// a frame larger than the image: no frames, nothing drawn
sprite.setFrameGrid(101, 20, 100);
assertBlank(paint(sprite));

// 50 rows hold two rows of frames: 6 frames; 1100 / 100 % 6 = 5
sprite = Sprite.createFromImage(source(96, 50), 0, 0);
sprite.setFrameGrid(32, 20, 100);
sprite.advance(1100);
assertEquals(0xff004014, paint(sprite).getPixel(0, 0));
}

@Test
public void motionsMoveTheSprite()
{
Sprite sprite = Sprite.createFromImage(source(1, 1), 0, 0);
sprite.setXMotion(1, 500, 1000, 0, 100);
sprite.setYMotion(2, 500, 1000, 0, 100);
// Type 1 restarts and type 2 holds its end: after a 500 lead over 1000 of running, both reach 50
// at 1000; at 1500 x is back at 0 while y stays 100; at 1750 x is 25.
int[][] expected = { { 400, 0, 0 }, { 1000, 50, 50 }, { 1500, 0, 100 }, { 1750, 25, 100 } };
int time = 0;
for (int[] e : expected)
  {
  sprite.advance(e[0] - time);
  time = e[0];
  assertEquals("time " + time, 0xff000000, paint(sprite).getPixel(e[1], e[2]));
  }

// no running time: the end once the lead time has passed
sprite.setXMotion(2, 100, 0, 7, 9);
// The new lead counts from when the motion is set, not from 1750, and y still holds 100.
sprite.advance(99);
assertEquals(0xff000000, paint(sprite).getPixel(7, 100));
sprite.advance(1);
assertEquals(0xff000000, paint(sprite).getPixel(9, 100));

try
  {
  sprite.setYMotion(3, 0, 100, 0, 10);
  fail("motion type 3 accepted");
  }
catch (IllegalArgumentException expectedException)
  {
  }
}

@Test
public void opacityTintAndSizeChangeWhatIsDrawn()
{
Sprite sprite = Sprite.createFromImage(new Image(1, 1, new int[] { 0x80ff0000 }), 0, 0);
sprite.setOpacityMotion(2, 0, 1, 0, 0);
assertBlank(paint(sprite));

// alpha 128 * 200 / 255 = 100, over opaque blue
sprite.setOpacityMotion(2, 0, 1, 200, 200);
// Red is 255 * 100 / 255 = 100, blue 255 * 155 / 255 = 155, and alpha 100 + 155 = 255.
assertEquals(0xff64009b, paint(sprite, 0xff0000ff, 1f, 1f).getPixel(0, 0));

sprite = Sprite.createFromImage(new Image(1, 1, new int[] { 0xffff0000 }), 0, 0);
sprite.setTintMotion(2, 0, 1, 0x80000000, 0x80000000);
// Tint alpha 128 moves red 255 toward 0 by 255 * 128 / 255 = 128, leaving 127.
assertEquals(0xff7f0000, paint(sprite).getPixel(0, 0));

sprite = Sprite.createFromImage(source(4, 3), 0, 0);
sprite.setWidthMotion(2, 0, 1, 8, 8);
sprite.setHeightMotion(2, 0, 1, 2, 2);
Image canvas = paint(sprite);
assertEquals(0xff000301, canvas.getPixel(7, 1));
assertEquals(0, canvas.getPixel(8, 0));
assertEquals(0, canvas.getPixel(0, 2));
}
}
