import javax.microedition.lcdui.Graphics;

/**
 * Static drawing helpers for pixel arrays.
 *
 */

public final class DrawUtil {
  /**
   * Static: once cleared, every later negative-coordinate draw in the run is clamped.
   */
  private static boolean offsetsSupported = true;

  DrawUtil() {
   new MersenneTwister( (int) System.currentTimeMillis());
  }
 
    
  /**
   * Recolor changes all non-transparent pixel colors
   * in an array to the specified color.
   *
   * @param pixels - An array of pixels; zero pixels are left unchanged.
   *  @param color - The new color to recolor the pixels.
   */
  public static final void recolor(int[] pixels, int color) {
    for (int n = 0; n < pixels.length; n++) {
      // Alpha is replaced as well, because the whole pixel takes the new color.
      if (pixels[n] == 0) continue;
      pixels[n] = color; // recolor only the non-zero pixels
    }
  }

 public static void drawSprite(
    Graphics g,                // The generic target graphics context
    int[] sprite,       // The source pixel array
    int offset,               // Offset in source pixel array
    int scanlength,           // The effective scanlength
    int x,                    // The screen X coordinate
    int y,                    // The screen Y coordinate
    int width,                // The effective width
    int height,               // The effective height
    boolean processAlpha      // Bool to trigger alpha blending
    ) {

      int drawX = x;
      int drawY = y;

      // Non-negative positions go straight to drawRGB.
      if (x >= 0 && y >=0)
      {
        g.drawRGB(sprite, offset, scanlength, x, y, width, height, processAlpha);
        return;
      }

      /**
       * Drawing at a negative offset is tried first. If it throws,
       * a flag is cleared and from then on negative offsets are
       * clamped to zero instead.
       */

      if (offsetsSupported) {
        try {
         g.drawRGB(sprite, offset, scanlength, x, y, width, height, processAlpha);
          return;
        }
        catch (RuntimeException re) {
          offsetsSupported = false;
           System.out.println("NegativeOffsets: Changing to alternative method.");
        }
      }

      // Clamping moves the whole sprite instead of cropping it. For example, x = -4 draws at 0,
      // which is 4 px right of the requested spot.
      if (x < 0) {
        drawX = 0;
      }

      if (y < 0) {
        drawY = 0;
      }

    g.drawRGB(sprite, offset, scanlength, drawX, drawY, width, height, processAlpha);
  }
}
