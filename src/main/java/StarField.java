import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * This class implements a classic star field effect
 * with stars flying towards the camera from the center of the screen.
 *
 */
public final class StarField {
  private int[] starX;
  private int[] starY;
  private int[] starDepth;

  private Random random = new Random();


  StarField() {
    starY = new int[64];
    starX = new int[64];
    starDepth = new int[64];

    for (int n = 0; n < 64; n++) {
      // Positions are centred on the screen and scaled by 24, so dividing by depth projects them
      // back on screen.
      starX[n] = 24 * (int) (random.nextDouble() * ( ScreenMetrics.width ) -
                             (ScreenMetrics.width / 2));
      starY[n] = 24 * (int) (random.nextDouble() * (ScreenMetrics.height) -
                             (ScreenMetrics.height / 2));
      // Depths are staggered from 2 to 65 so the stars do not move in step.
      starDepth[n] = n + 2;
    }
  }

    /**
     * Draw a star for each x,y position
     *
     * @param g javax.microedition.lcdui.Graphics object to use.
     */
    final void paint(Graphics g) {
        int x1, y1, x2, y2;
        g.setColor(0x0fffff);
        for (int n = 0; n < 64; n++) {
            // Projection is offset / depth plus the screen centre. For example, 480 / 10 puts a
            // star 48 px right of centre.
            x1 = starX[n] / starDepth[n] + ScreenMetrics.width/2;
            y1 = starY[n] / starDepth[n] + ScreenMetrics.height/2;

            // move the star closer and compute its new position (x2, y2)
            starDepth[n]--;

            x2 = starX[n] / starDepth[n] + ScreenMetrics.width/2;
            y2 = starY[n] / starDepth[n] + ScreenMetrics.height/2;

            // If we go out of bounds, re-init
            if (x2 < 0 ||  x2 > ScreenMetrics.width || y2 < 0 || y2 > ScreenMetrics.height ||
                starDepth[n] < 2) {
                starX[n] = 24 * (int) (random.nextDouble() * (ScreenMetrics.width) - (ScreenMetrics.width / 2));
                starY[n] = 24 * (int) (random.nextDouble() * (ScreenMetrics.height) - (ScreenMetrics.height / 2));
                starDepth[n] = 66;
            }
            else {
                // Nearer stars are brighter: depth 65 gives 60, and depth 2 gives 249.
                g.setColor(255 - (starDepth[n] * 3), 255 - (starDepth[n] * 3), 255 - (starDepth[n] * 3)) ;
                // The star is drawn at its previous position.
                g.fillRect(x1, y1, 1, 1);
            }
        }
    }

}
