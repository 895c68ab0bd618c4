/**
 * An image drawn at a position given by motions, with optional motions
 * for tint, size and opacity.  The image may be cut into a grid of
 * frames that are shown in turn.
 */
public final class Sprite
{
/**
 * Instances come only from the static factories, which always set the x and y motions that
 * advance() and paint() use without a null check.
 */
private Sprite()
{
}

/**
 * Creates a sprite from an image.
 * @param image the source image.
 * @param x the fixed x coordinate.
 * @param y the fixed y coordinate.
 */


public static Sprite createFromImage(final Image image,
                                     final int x, 
                                     final int y)
{
Sprite sprite = new Sprite();
sprite.image = image;
// motions that stay at one value
sprite.xMotion = Motion.loop(x, x, 1);
// Both ends of the loop are x, so the value is x at any time; the lead time is the largest long
// value.
sprite.xMotion.setLeadTime(Long.MAX_VALUE);
sprite.yMotion = Motion.loop(y, y, 1);
sprite.yMotion.setLeadTime(Long.MAX_VALUE);
return sprite;
}

/**
 * Adds a frame grid to a sprite.
 * @param frameWidth the width of each frame in source pixels.
 * @param frameHeight the height of each frame in source pixels.
 * @param frameDuration the time each frame is shown, in the time units
 *        of the x motion.
 */
public final void setFrameGrid(final int frameWidth, final int frameHeight, 
                           final int frameDuration)
{
this.frameWidth = frameWidth;
this.frameHeight = frameHeight;
this.frameDuration = frameDuration;
// Clearing the flag makes the next getCurrentFrame() cut the image again with the new grid.
framesReady = false;
}

/**
 * Creates a sprite from a resource.
 * @param resourceName the name of the image to load.
 * @param loader the loader that loads the image when it is first needed.
 * @param x the fixed x coordinate.
 * @param y the fixed y coordinate.
 */
public static Sprite createFromResource(final String resourceName, 
                                        final ImageLoader loader,
                                        final int x,
                                        final int y)
{
Sprite sprite = new Sprite();
sprite.resourceName = resourceName;
sprite.loader = loader;
sprite.xMotion = Motion.loop(x, x, 1);
sprite.xMotion.setLeadTime(Long.MAX_VALUE);
sprite.yMotion = Motion.loop(y, y, 1);
sprite.yMotion.setLeadTime(Long.MAX_VALUE);
return sprite;
}

/**
 * Retrieves the current frame of an animation.  If the animation has a frame
 * grid, the image is first cut into frames of the grid size.
 */
private Image getCurrentFrame()
{
// load delayed content 

if ((image == null) && (loader != null))
  {
  // The loader may return null while the image is not yet available; the loader is kept so a later
  // call retries, and dropped once an image arrives so it is never loaded twice.
  image = loader.loadImage(resourceName);
  
  // the image is not available yet

  if (image == null) return null;
  loader = null;
  }

// frameDuration starts at -1, meaning no grid; 0 or more means a grid was set, and 0 is treated as
// 1 below.
if (frameDuration >= 0)
{
if (!framesReady)
  {
  // The columns that fit times the rows that fit, with integer division. For a 100x60 image and
  // 32x20 frames: 100 / 32 = 3, 60 / 20 = 3, 3 * 3 = 9 frames. A frame size of 0 throws
  // ArithmeticException.
  frames = new Image[(image.getWidth() / 
    frameWidth) * (image.getHeight() / frameHeight)];
  int column = 0;
  int row = 0;
  for (int i = 0; i < frames.length; i++)
    {
    frames[i] = 
      image.getRegion(column, row, frameWidth, frameHeight, true);
    // Moves to the next row when another frame would not fit. With width 100 and frameWidth 32,
    // columns run 0, 32, 64; at 64, 64 + 32 + 32 = 128 > 100, so it wraps.
    if ((column + frameWidth) + frameWidth > image.getWidth())
      {
      column = 0;
      row += frameHeight;
      }
    else column += frameWidth;
    }
  
  if (System.getProperty("microedition.platform") != null)
    {
    // on MIDP, the full image is dropped once the frames are cut

    image = null;
    }
  // Once set, the frames are reused until setFrameGrid() is called again.
  framesReady = true;
}

// The frame is chosen from the x motion's clock. With frameDuration 100, 9 frames and time 1250:
// 1250 / 100 = 12, and 12 % 9 = 3.
long time = xMotion.getTime();
int frameSlots = Math.max(1, frames.length);
int frameIndex = 
  (int) (time / Math.max(1, frameDuration) % frameSlots);
// Java's % keeps the sign of the dividend, so a negative time gives a negative index; it is
// clamped to the first frame.
if (frameIndex < 0) frameIndex = 0;
frameIndex = Math.min(frameIndex, frameSlots - 1);

// A frame larger than the image leaves no frames, and nothing is drawn.
return (frames.length == 0) ? null : frames[frameIndex];
}
return image;
}

/**
 * Advances one motion, if there is one.
 */
private static final void advanceMotion(final Motion m,
                                        final int milliticks)
{
// The tint, size and opacity motions are optional and stay null until their setter is called.
if (m != null) m.advance(milliticks);
}

/**
 * Advances the motions in a sprite.
 */
final void advance(final int milliticks)
{
xMotion.advance(milliticks);
yMotion.advance(milliticks);
advanceMotion(tintMotion,    milliticks);
advanceMotion(widthMotion,   milliticks);
advanceMotion(heightMotion,  milliticks);
advanceMotion(opacityMotion, milliticks);
}

/**
 * Defines the motion of the sprite in the X direction.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum coordinate
 * @param max the maximum coordinate.
 */
public final void setXMotion(final int motionType,
                                      final int leadTime,
                                      final int periodMt,
                                      final int min,
                                      final int max)
{
xMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Defines the motion of the sprite in the Y direction.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum coordinate
 * @param max the maximum coordinate.
 */
public final void setYMotion(final int motionType,
                                      final int leadTime,
                                      final int periodMt,
                                      final int min,
                                      final int max)
{
yMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Defines the motion of the sprite's tint.  A tint of 0 leaves the
 * image untinted.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum tint
 * @param max the maximum tint
 */
public final void setTintMotion(final int motionType,
                                      final int leadTime,
                                      final int periodMt,
                                      final int min,
                                      final int max)
{
tintMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Defines the motion of the sprite's opacity.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum opacity (255 == opaque, 0 == transparent)
 * @param max the maximum opacity (255 == opaque, 0 == transparent)
 */
public final void setOpacityMotion(final int motionType,
                                            final int leadTime,
                                            final int periodMt,
                                            final int min,
                                            final int max)
{
opacityMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Defines the motion of the sprite's width.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum size in source pixels
 * @param max the maximum size in source pixels
 */
public final void setWidthMotion(final int motionType,
                                      final int leadTime,
                                      final int periodMt,
                                      final int min,
                                      final int max)
{
widthMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Defines the motion of the sprite's height.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step}.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the minimum size in source pixels
 * @param max the maximum size in source pixels
 */
public final void setHeightMotion(final int motionType,
                                           final int leadTime,
                                           final int periodMt,
                                           final int min,
                                           final int max)
{
heightMotion = createMotion(motionType, leadTime, periodMt, min, max);
}

/**
 * Create a motion.
 * @param motionType 1 for {@link Motion#loop}, 2 for {@link Motion#step};
 *        any other value is rejected.
 * @param leadTime the time before the motion starts.
 * @param periodMt the time the motion runs after the lead time.
 * @param min the start value
 * @param max the end value
 */
private static final Motion createMotion(final int motionType,
                                               final int leadTime,
                                               final int periodMt,
                                               final int min,
                                               final int max)
{
Motion m;
switch (motionType)
  {
  case 1:
    // The motion's span is the lead time plus the running time, and the lead time is then set on
    // it separately.
    m = Motion.loop(min, max, leadTime + periodMt);
    break;
  case 2:
    m = Motion.step(min, max, leadTime + periodMt);
    break;
  default: throw new IllegalArgumentException(
    "Motion type: " + motionType);
  }
m.setLeadTime(leadTime);
return m;
}

/**
 * Renders the current frame in a sprite.
 * @param g the graphics to render the sprite within.
 * @param xScale the scale applied to the x coordinate and the width.
 * @param yScale the scale applied to the y coordinate and the height.
 */
final void paint(final Graphics g,
                          final float xScale,
                          final float yScale)
{

// load image and render it

int opacity = (opacityMotion == null) ? 0xff : opacityMotion.getValue();
// A fully transparent sprite returns before any delayed image is loaded.
if (opacity == 0) return;
Image image = getCurrentFrame();
// Nothing is drawn until the loader supplies the image; a later paint retries.
if (image == null) return;

// The width comes from the width motion, or from the current frame; it is scaled and then
// truncated. For example, 32 * 1.5 = 48.
int width = (int) 
  (((widthMotion == null) ? ((getCurrentFrame() != null) ?  
  getCurrentFrame().getWidth() : 20) : widthMotion.getValue()) * xScale);
int height = (int) 
  (((heightMotion == null) ? ((getCurrentFrame() != null) ? 
  getCurrentFrame().getHeight() : 20) : heightMotion.getValue()) * yScale);

// A scaled size of zero or less skips drawing.
if ((height > 0) && (width > 0))
  {
  Image resized = getCurrentFrame().scale(width, height);
  // The cast keeps the low eight bits, so opacities above 127 become negative byte values.
  if (opacity != 0xff) resized = resized.withOpacity((byte) opacity);
  int tint = (tintMotion == null) ? 0 : tintMotion.getValue();
  // A tint of 0 leaves the image untinted.
  if (tint != 0)  
    {
    resized = resized.withTint(tint);
    }
  // Position is scaled by the same factors as the size and truncated toward zero.
  int x = (int) (xMotion.getValue() * xScale);
  int y = (int) (yMotion.getValue() * yScale);
  g.drawImage(resized, x, y);
  }
}

// the motion components keep track of time-dependent sprite attributes.

private String resourceName;
private ImageLoader loader;
Image image;
private Image[] frames;
private Motion xMotion;
private Motion yMotion;
private Motion tintMotion;
private Motion widthMotion;
private Motion heightMotion;
private Motion opacityMotion;
private int frameWidth;
private int frameHeight;
/**
 * -1 means no frame grid; setFrameGrid() replaces it.
 */
private int frameDuration = -1;
/**
 * Starts true because a sprite without a grid has nothing to cut.
 */
private boolean framesReady = true;

private int anchorX = -1;
private int anchorY = -1;

public final int getAnchorX() { return anchorX; }
public final void setAnchorX(final int n) { anchorX = n; }

public final int getAnchorY() { return anchorY; }
public final void setAnchorY(final int n) { anchorY = n; }
}
