/*
 * Connects the MIDlet lifecycle to a CerebrumCanvas. startApp either restarts the canvas thread
 * after a pause or, on first start, gets the Display, starts the thread and shows the canvas.
 * pauseApp stops the thread and sets the static paused flag that startApp reads.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CerebrumMIDlet extends MIDlet {
  
  private Display display;
  private CerebrumCanvas game;
  
  public CerebrumMIDlet() {
    game = new CerebrumCanvas(this);
  }
  
  public void startApp() {
    try
    {
        // After a pause, only the thread is restarted and the flag cleared, so the display steps
        // below are skipped.
        if (CerebrumCanvas.paused)
        {
          game.startThread();
          CerebrumCanvas.paused = false;
          return;
        }
    
        if (display == null) display = Display.getDisplay(this);
    
        game.startThread();
        display.setCurrent(game);
    }
        catch (Exception e) { System.out.println("error: " + e); }
  }

  public void pauseApp() {
    game.stopThread();
    CerebrumCanvas.paused = true;
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    game.stopThread();
    game = null;
    System.gc();
    notifyDestroyed();
  }
}
