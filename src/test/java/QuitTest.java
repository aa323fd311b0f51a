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
    CerebrumJobsTest.choose(5);
    CerebrumJobsTest.waitFor(() -> MIDletBridge.getCurrentMIDlet() != CerebrumJobsTest.midlet);
  }
}
