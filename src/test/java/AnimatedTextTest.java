/*
 * Checks that AnimatedText wraps text at a fixed screen width, and that its two fade modes end at
 * full or zero alpha, reading the private color field by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class AnimatedTextTest {
  @Test
  public void wrapBreaksAtTheLastSpaceAndSplitsAWordWithNone() {
    ScreenMetrics.width = 60; // five characters a line
    AnimatedText text = new AnimatedText();
    // With five characters a line, "ab cd ef" breaks at the space after "cd", and the spaceless
    // "abcdefgh" is cut after its fifth letter.
    assertEquals("ab cd\nef", text.wrap("ab cd ef"));
    assertEquals("abcde\nfgh", text.wrap("abcdefgh"));
  }

  @Test
  public void aFadeInEndsFullyShownAndAFadeOutFullyGone() throws Exception {
    Field color = AnimatedText.class.getDeclaredField("color");
    color.setAccessible(true);
    for (int mode = 1; mode <= 2; mode++) {
      AnimatedText text = new AnimatedText(0, 0, "cerebrum");
      text.setColor(0xFFDDDDDD);
      text.setMode(mode, 0);
      text.speed = 16;
      while (!text.finished) text.update(new Graphics());
      // Mode 1 must leave alpha 0xFF and mode 2 alpha 0x00, with the RGB part unchanged.
      assertEquals(mode == 1 ? 0xFFDDDDDD : 0x00DDDDDD, color.get(text));
    }
  }
}
