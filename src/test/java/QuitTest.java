import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quitting ends the MIDlet, so this test has a phone of its own. */
public class QuitTest {
  @Test
  public void quitHandsTheMidletBackToThePhone() throws Exception {
    CerebrumJobsTest.launch();
    CerebrumJobsTest.tap(ScreenMetrics.centerX, ScreenMetrics.centerY); // a tap skips the splash
    assertEquals(1, CerebrumJobsTest.state());
    // Five presses down take the bar from the first item to the last, quit.
    CerebrumJobsTest.press(KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8);
    CerebrumJobsTest.canvas.keyReleased(KEY_NUM5); // "quit" ends the game loop: no frame follows
    // Once the MIDlet has been destroyed, the bridge no longer returns it.
    CerebrumJobsTest.waitFor(() -> MIDletBridge.getCurrentMIDlet() != CerebrumJobsTest.midlet);
  }
}
