import static org.junit.Assert.*;

import org.junit.Test;

public class AnimatedTextTest {
  @Test
  public void wrapBreaksAtTheLastSpaceAndSplitsAWordWithNone() {
    ScreenMetrics.width = 60; // five characters a line
    AnimatedText text = new AnimatedText();
    assertEquals("ab cd\nef", text.wrap("ab cd ef"));
    assertEquals("abcde\nfgh", text.wrap("abcdefgh"));
  }
}
