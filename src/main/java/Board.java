import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A simple Board game.
 *
 * <p/>
 * A board is a square grid of
 * box like objects. Revealing a box changes the values of the
 * adjacent boxes.
 *
 *
 */
public final class Board {
  int originX;
  int originY;

  /**
   * Static: every Board shares one size, so constructing or resizing any board changes it for all
   * of them.
   */
  public static int size;

  private int[] cells;
  private static IntStack stack;

  private boolean loaded;

  /**
   * Five 12x12 sprites of 144 ints each, one for each cell value 0..4. The cursor is a single
   * 12x12 sprite.
   */
  private static int[] cellSprites = new int[720];
  private static int[] cursorSprite = new int[144];

  private boolean interactive;

  int cursorX;
  int cursorY;

 int moveCount;
 private MersenneTwister rng;

 int seed = 0;

  boolean ready;

  /**
   * Creates a new Board at the specified coordinates
   * <p/>
   * The board is optionally interactive. If not, it generates its own random cells.
   *
   */
  Board(int x, int y, int size, boolean interactive) {
    originX = x;
    originY = y;

    this.size = size;
    this.interactive = interactive;

    // Load resources if not yet loaded.
    if (!loaded) {
        loadResources();
        loaded = true;
        stack = new IntStack(64);
       }

    moveCount = 0;

    // The seed is kept so that restart can regenerate the same level.
    seed = (int) System.currentTimeMillis();
   rng = new MersenneTwister(seed);

    // ready is still false here, so resize reseeds and, for a non-interactive board, generates
    // cells.
    resize(this.size);

    ready = false;
  }

  /**
   * Resize the board
   *
   * @param size The new size of the board.
   */

  final void resize(int size) {
    moveCount = 0;

    // While ready, the current generator is kept and its sequence continues.
    if (!ready) {
        seed = (int)System.currentTimeMillis();
        rng = null;
        rng = new MersenneTwister(seed);
    }

    // Recreate buffer for cells

    cells = null;
    System.gc();
    cells = new int[size * size];

    this.size = size;

    // Generate computer style random board.
    if (!interactive) {
        if (!ready) {
            generate();
            ready = false;
            stack.clear();
        }
    }

    cursorX = 0;
    cursorY = 0;
  }

  /**
   * Loads resources
   */
  private void loadResources() {
    // Load the box sprites from our image using a very simple format file
      try {
          InputStream is = getClass().getResourceAsStream("/b.rgb");
          DataInputStream di = new DataInputStream(is);

          for (int i = 0; i < cellSprites.length; i++)
              cellSprites[i] = di.readInt();
          is.close();
      } catch (IOException ex) {
          throw new RuntimeException("Unable to load resource: " + ex);
      }

      try {
          InputStream is = getClass().getResourceAsStream("/cursor.rgb");
          DataInputStream di = new DataInputStream(is);
          for (int i = 0; i < cursorSprite.length; i++)
              cursorSprite[i] = di.readInt();
          is.close();
      } catch (IOException ex) {
           throw new RuntimeException("Unable to load resource: " + ex);
      }
  }

    /**
     * Draws for the board.
     *
     * @param g The javax.microedition.lcdui.Graphics object to use.
     */
    final void paint(Graphics g) {
        for (int by = 0; by < size; by++) {
            for (int bx = 0; bx < size; bx++) {
                // Cells sit on a 12 px pitch. The 11x11 frame leaves a 1 px gap between them.
                drawFrame(g, originX + bx * 12, originY + by * 12, 11, 11);
                if (getCell(bx, by) < 0) return; // -1 means outside the board

                // The sprite offset is value * 144; for example, value 3 gives 432. Values must
                // stay within 0..4 to remain inside cellSprites.
                DrawUtil.drawSprite(g, cellSprites, getCell(bx, by) * 144, 12,
                                    originX + bx * 12,
                                    originY + by * 12,
                                    12,
                                    12, true);
            }
        }

        if (interactive)
            DrawUtil.drawSprite(g, cursorSprite, 0, 12, originX + cursorX, originY + cursorY, 12, 12, true);


    return;
}

    /**
     * Set the value of the cell at x,y.
     *
     * @param x The x cell coordinate
     * @param y The y cell coordinate
     * @param value The value you wish to set.
     */
    private void setCell(int x, int y, int value) {
         // Out-of-range writes are ignored and out-of-range reads give -1, so edge neighbours need
         // no separate checks.
         if (x >= 0 && x < size && y >= 0 && y < size)
             cells[x + size * y] = value;
    }

    /**
     * Get the value of the cell at x, y.
     *
     * @param x The x cell coordinate
     * @param y The y cell coordinate
     */
    public final int getCell(int x, int y) {
         if (x >= 0 && x < size && y >= 0 && y < size)
             return cells[x + size * y];
         return -1;
    }

    /**
     * Reveal the cells at x,y and initiate chain reactions
     *
     * @params x - The x cell position
     * @params y - The y cell position
     */

    final void reveal(int x, int y)  {
        // Only a 0 cell becomes 1. Each positive orthogonal neighbour advances 1→2→3→4→1, while
        // zero and outside neighbours stay as they are.
        if (getCell(x, y) == 0) {
            setCell(x, y, 1);
            int c;

            if (getCell(x, y - 1) > 0) {
                c = getCell(x, y - 1);
                c++;
                if (c > 4) c = 1;
                setCell(x, y - 1, c);
            }

            if (getCell( x + 1, y) > 0) {
                c = getCell(x + 1, y);
                c++;
                if (c > 4) c = 1;
                setCell(x + 1, y, c);
            }

            if (getCell( x, y + 1) > 0) {
                c = getCell(x, y + 1);
                c++;
                if (c > 4) c = 1;
                setCell(x, y + 1, c);
            }

            if (getCell( x - 1, y) > 0) {
                c = getCell(x - 1, y);
                c++;
                if (c > 4) c = 1;
                setCell(x - 1, y, c);
            }
        }
        // The pair is pushed even when nothing changed. propagate pops y before x.
        stack.push(x); // add it to the reaction stack.
        stack.push(y);
    }

    /**
      * Clears the game board in preparation for a new random level.
      *
      */

    final void clearCells() {
        for (int n = 0; n < cells.length; n++) {
            cells[n] = 0;
        }
        return;
    }

    /**
     * Generates a random board by revealing cells at positions
     * taken from the mersenne generator.
     */

    final void generate()  {
        int sum = 0;
        int i = 0;
        int xc = 0;
        int yc = 0;

        if (interactive) return;

        clearCells(); // first initialize the cells array.

        // 2*size*size+1 random reveals, for example 51 for size 5. nextInt(0, size) can return
        // size itself, and that reveal changes nothing.
        for (i = 0; i < ((2 * size * size) + 1); i++) {
            xc = rng.nextInt(0, size);
            yc = rng.nextInt(0, size);
            reveal(xc, yc);
        }

        // moveCount counts generate calls, and restart replays that many with the same seed.
        moveCount++;

        for (i = 0; i < cells.length; i++)
            sum += cells[i];

        // This guarantees at least one nonzero cell.
        if (sum ==0) reveal(0,0);

        stack.clear();
   }

  /**
   * Generates a specific cell arrangement for restoring a level.
   *
   * @params seed - the original random seed used for the level.
   */

  final void restart(int seed, int moves) {
    // Each generate clears the cells first, so the result equals the moves-th board drawn from
    // this seed.
    rng = null;
    System.gc();
    this.seed = seed;
    moveCount = 0;

    rng = new MersenneTwister(this.seed);

    for (int i = 0; i < moves; i++ )
         generate();
  }

  /**
   * Generates a new seed and resets the mersenne generator with it.
   */

  final void reseed() {
    rng = null;
    seed = (int) System.currentTimeMillis();

    moveCount = 0;
    rng = new MersenneTwister(this.seed);
  }

     /**
      * The reveal method is typically called at the cursor position.
      * This method retrieves the cursor coordinates and then calls the
      * reveal(x, y) method to commence the reaction.
      */

     final void revealAtCursor() {
         if (!interactive) return;

         reveal(cursorX / 12, cursorY / 12);
     }

     /**
      * Pops the top 2 ints from the cellStack, which are the
      * x and y cell positions to reveal.
      */

     final void propagate() {
         if (!interactive) return;

         if (stack.size() == 0) return;
         int y = stack.pop();
         int x = stack.pop();

         int c;

         // This undoes one revealed cell per call. Positive neighbours are decremented and never
         // go below 0.
         if (getCell(x, y) == 1) {
             setCell(x, y, 0);

             if (getCell( x, y - 1) > 0) {
                 c = getCell(x, y - 1);
                 c--;
                 if (c < 0) c = 0;
                 setCell(x, y - 1, c);
             }

             if (getCell( x + 1, y) > 0) {
                 c = getCell(x + 1, y);
                 c--;
                 if (c < 0) c = 0;
                 setCell(x + 1, y, c);
             }

             if (getCell( x, y + 1) > 0) {
                 c = getCell(x, y + 1);
                 c--;
             if (c < 0) c = 0;
                 setCell(x, y + 1, c);
             }

             if (getCell( x - 1, y) > 0) {
                 c = getCell(x - 1, y);
                 c--;
                 if (c < 0) c = 0;
                 setCell(x - 1, y, c);
             }
         }
     }

    final void moveCursorLeft() {
        if (!interactive) return;

        if (cursorX >= 12)
            cursorX -= 12;
    }

    final void moveCursorRight() {
        if (!interactive) return;

        // The cursor stops at (size-1)*12 px, for example 48 for size 5.
        if (cursorX < (size * 12 - 12))
            cursorX += 12;
    }

    final void moveCursorUp() {
        if (!interactive) return;

        if (cursorY >= 12)
            cursorY -= 12;
    }

    final void moveCursorDown() {
        if (!interactive) return;

        if (cursorY < (size * 12 - 12) )
            cursorY += 12;
    }

  /**
   * Draws a blockish looking cell with shadow.
   */
  static void drawFrame(Graphics gc, int x, int y, int width, int height) {
    int fill = 0xC0C0C0;
    int dark = 0x808080;
    int light = 0xFFFFFF;

    gc.setColor(fill);
    gc.fillRect(x, y, width, height);
    // Light top and left edges with dark bottom and right edges give a raised look.
    gc.setColor(light);
    gc.drawLine(x, y, x + width - 1, y );
    gc.drawLine(x, y, x, y + height - 1);

    gc.setColor(dark);
    gc.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    gc.drawLine(x + width - 1, y + height - 1, x + width - 1, y );
  }
}
