import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

 /**
  * Class implements animated text using a bitmap font.
  *
  * The fonts are loaded from 10x10 rgb images using a very simple format.
  *
  * The animated text can fade in, fade out, or appear one character at a time.
  *
  *
  */

 public final class AnimatedText {
  /**
   * All instances share one glyph table. The glyph for character c starts at (c - ' ') * 100 and
   * is stored as 10 rows of 10 ARGB ints.
   */
  private static int glyphs[] = new int[59 * 100]; // 59 glyphs, ' ' to 'Z', of 10x10 pixels
  private static boolean glyphsLoaded = false;

  int x;
  int y;

  private int[] pixels;
  private int  color     = -1;

  private long lastTime  = 0;
  boolean finished;

  int width;
  int height;
  private boolean started     = false;
  private int  mode;
  int speed;
  private int phase       = 0;
  private int  delay;

  int wrappedLength;


  AnimatedText(int x, int y, String text) {
    if (!glyphsLoaded) {
      loadGlyphs();
    }

    this.x = x;
    this.y = y;

    int length = text.length();
    // Characters outside ' '..'Z' are skipped, so their slot stays all zeros. With alpha
    // processing that slot draws as a transparent gap.
    pixels = new int[length * 100]; // allocate RAM to store the string.
    char ch;

    for (int n = 0; n < length; n++) {
      // Lowercase letters are mapped onto the uppercase glyphs, because the table has no
      // lowercase.
      ch = Character.toUpperCase(text.charAt(n));
      if (ch < ' ' || ch > 'Z') {
        continue;
      }
      System.arraycopy(glyphs, (ch - ' ') * 100, pixels, n * 100, 100);
    }

    mode = 0;
    delay = 0;
    finished = false;
    speed = 8;


    height = 10;

    // Width in pixels is 10 per character. For example, 5 characters give 500 ints and a width of
    // 50.
    width = pixels.length / 100 * 10;
    return;
  }

  AnimatedText() {
    if (!glyphsLoaded) {
      loadGlyphs();
    }
    x = 0;
    y = 0;
  }

  /**
   * Loads the font glyphs from the /font_c.rgb resource.
   */
  private void loadGlyphs() {
      try {
          InputStream is = this.getClass().getResourceAsStream("/font_c.rgb");
          DataInputStream di = new DataInputStream(is);

          // The resource must hold at least 5900 big-endian ints. A shorter file ends in
          // EOFException, which surfaces as the RuntimeException below.
          for (int i = 0; i < glyphs.length; i++)
              glyphs[i] = di.readInt();

          is.close();

      } catch (IOException ex) {
          throw new RuntimeException("Unable to load Font: " + ex);
      }

      // The flag is set only after a complete read, so a failed load is tried again on the next
      // construction.
      glyphsLoaded = true;
      return;
   }

  /**
   * Draws the text.
   *
   * @param Graphics - the canvas on which it will be rendered
   */

  final void draw(Graphics g) {
      // Draw a unicolor string

      for (int i = 0; i < pixels.length / 100; i++)
          g.drawRGB(pixels, (i * 100), 10, x + (i * 10), y, 10, 10, true);
  }

  /**
   * Sets the color of the text
   *
   * @param color
   */

  final void setColor(int color) {
    // The initial -1 makes the first call always recolor. Zero pixels stay zero, so glyph gaps
    // remain transparent.
    if (color == this.color) return; // don't run the filter every time

    for (int i = 0; i < pixels.length; i++) {
      if (pixels[i] == 0) continue;
      pixels[i] = color;
    }

    this.color = color;
  }

  /**
   * Draws a character C at screen position x, y.
   * This function selects the correct indices of the font array
   * for the character in question then blts it to the Graphics.
   *
   * @param g - Graphics used for blitting
   * @param c - character to draw
   * @param x - x screen position
   * @param y - y screen position
   */

  private static void drawChar(Graphics g, char c, int x, int y) {
    c = Character.toUpperCase(c);
    // Characters without a glyph and positions left of the screen edge are ignored.
    if (c < ' ' || c > 'Z' || x < 0) {
        return; // out of bounds
      }
    g.drawRGB(glyphs, ((c - ' ') * 100), 10, x, y, 10, 10, true);
  }

  /**
   * Draws a string in the bitmap font at x,y
   *
   * @param g Graphics used to draw the string.
   * @param x The x screen position
   * @param y THe y screen position
   * @param s The String to draw.
   */

  public final void drawString(Graphics g, int x, int y, String s) {

    int l = s.length();
    for (int n = 0; n < l; n++) {
      drawChar(g, s.charAt(n), x + (n * 10), y);
    }
  }

  /**
   * checks the text mode, then updates and draws accordingly
   */

  final void update(Graphics g) {

    // Plain text

    if (mode == 0) {
        for (int i = 0; i < pixels.length / 100; i++)
            g.drawRGB(pixels, (i * 100), 10, x + (i * 10), y, 10, 10, true);
        return;
    }

    switch (mode) {
        case 1: // fade in
                // A step happens only when more than delay ms have passed. Because lastTime starts
                // at 0, the first update always steps.
                if (System.currentTimeMillis()-lastTime > delay) {
                    // RGB is kept and alpha comes from phase. For example, phase 128 with color
                    // 0xFF00FF00 gives 0x8000FF00. At speed 8 the fade takes 32 steps, since 256
                    // is clamped to 255.
                    int base = color & 0x0FFFFFF;
                    phase += speed;
                    if (phase >= 255) {
                        phase = 255;
                        finished = true;
                    }

                    setColor((phase & 0xFF) << 24 | base);

                    lastTime = System.currentTimeMillis();
                }

                for (int i = 0; i < pixels.length / 100; i++)
                    g.drawRGB(pixels, (i * 100), 10, x + (i * 10), y, 10, 10, true);
                return;

        case 2: // fade out
                if (System.currentTimeMillis()-lastTime > delay) {
                    int base = color & 0x0FFFFFF;
                    // Starting from 255 at speed 8, phase reaches -1 after 32 steps and is clamped
                    // to 0.
                    phase -= speed;
                    if (phase <= 0) {
                        phase = 0;
                        finished = true;
                    }
        setColor((phase & 0xFF) << 24 | base);
        lastTime = System.currentTimeMillis();
      }
      for (int i = 0; i < pixels.length / 100; i++)
              g.drawRGB(pixels, (i * 100), 10, x + (i * 10), y, 10, 10, true);
        return;

      case 5: // show one more character each phase
       if (System.currentTimeMillis()-lastTime > delay) {
          // phase is the number of characters drawn. For 3 characters it runs 1, 2, 3, then 4
          // exceeds the count, so it resets to 0 and finishes.
          phase++;
          if (phase > pixels.length / 100) {
            phase = 0;
            finished = true;
          }
          lastTime = System.currentTimeMillis();
        }

        for (int i = 0; i < phase; i++)
            g.drawRGB(pixels, (i * 100), 10, x + (i * 10), y, 10, 10, true);
        break;

      default:
        break;
    }
  }

  /**
   * Sets the mode of the text and the delay in milliseconds between phases of the text.
   * @param mode
   * @param delay
   */

  final void setMode(int mode, int delay) {
    finished = false;
    // finished is cleared even when the mode is rejected. Accepted modes 3, 4, 6 and 7 have no
    // case in update and draw nothing.
    if (mode < 0 || mode >= 8) {
        return;
      }

    this.delay = delay;
    this.mode = mode;
    phase = 0;

     if (mode == 2) {
         phase = 255;
         return;
     }

     if (mode == 1) {
         phase = 0;
         return;
     }
  }

  public final int drawWrapped(Graphics g, StringBuffer sb, int startIndex) {
    int l = sb.length();
    // drawChar ignores negative x, so anything placed at -8 is not drawn and the next character
    // lands at x = 2. After each '\n' the newline itself takes that slot.
    int x0 = -8;
    int y0 = 1;

    for (int i = startIndex; i < l; i ++) {
        if (sb.charAt(i) == '\n') { y0 = y0 + 10; x0 = -8;}
              drawChar(g, sb.charAt(i), x0, y0);
              x0 = x0 + 10;

        // The character at i has already been drawn. Returning i lets the caller resume from
        // there; -1 means everything fit.
        if (y0 > ScreenMetrics.height - 11 ) return i;
    }
    // done
    return -1;
  }


  public final String wrap(String s)
  {
    StringBuffer sb = new StringBuffer(s);
    // Columns per line are one less than the screen fits. For example, a width of 176 gives 17 - 1
    // = 16.
    int maxwidth = ScreenMetrics.width / 10 -1;
    int space = -1;
    int newLine = 0;
    int i = 0;

    for (i = 0; i < sb.length(); i++) {
       if (sb.charAt(i) == ' ') space = i; // backtrack to the space if we need to
       if (sb.charAt(i) == '\n') {
           space = -1;
           newLine = i;
       }

      // This triggers when the current line would exceed maxwidth characters. The last space
      // becomes the break; otherwise a '\n' is inserted before i, which lengthens the buffer.
      if (i > newLine + maxwidth - 1) {

        if (space != -1) { // split on the last space
          sb.setCharAt(space, '\n');
          newLine = space + 1;
          space = -1;
        }
        else { // split with no space
          sb.insert(i, '\n');
          newLine = i;
        }
      }
    }
    // This is the length after wrapping, so it includes any inserted newlines.
    wrappedLength = i;
    return sb.toString();
  }
}
