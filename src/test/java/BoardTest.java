/*
 * Exercises Board's reveal counting, undo, pattern generation, restart from a seed, and cursor
 * limits. JUnit builds a fresh instance for each test, so each test gets its own 2x2 board. Cells
 * are read through CerebrumJobsTest.cells, which sizes its result from the static Board.size.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {
  private final Board board = new Board(0, 0, 2, true);

  @Test
  public void aRevealRaisesOnlyRevealedNeighboursAndFourWrapsToOne() {
    board.resize(3);
    board.reveal(1, 1);
    assertArrayEquals(new int[] {0, 0, 0, 0, 1, 0, 0, 0, 0}, CerebrumJobsTest.cells(board));
    // Each reveal adds one to the box and to its revealed neighbours only. The centre reaches 4
    // after four neighbour reveals, and the fifth wraps it to 1, while the corners stay 0.
    board.reveal(0, 1);
    board.reveal(1, 0);
    board.reveal(2, 1);
    assertEquals(4, board.getCell(1, 1));
    board.reveal(1, 2);
    assertArrayEquals(new int[] {0, 1, 0, 1, 1, 1, 0, 1, 0}, CerebrumJobsTest.cells(board));
  }

  @Test
  public void aRevealOnABoxThatIsNotEmptyChangesNothing() {
    board.reveal(0, 0);
    board.reveal(1, 0);
    // Box (1,0) already holds 1, so this reveal leaves both boxes as they are.
    board.reveal(1, 0);
    assertArrayEquals(new int[] {2, 1, 0, 0}, CerebrumJobsTest.cells(board));
  }

  @Test
  public void undoTakesBackTheRevealsInTurn() {
    board.reveal(0, 0);
    board.reveal(1, 0);
    // Each propagate takes back one reveal, latest first: (0,0) drops from 2 to 1 and (1,0) to 0.
    // A further call on the emptied board does not throw.
    board.propagate();
    assertArrayEquals(new int[] {1, 0, 0, 0}, CerebrumJobsTest.cells(board));
    board.propagate();
    board.propagate();
    assertArrayEquals(new int[4], CerebrumJobsTest.cells(board));
  }

  @Test
  public void aGeneratedPatternIsNeverEmpty() {
    Board target = new Board(0, 0, 2, false);
    target.restart(316, 1); // every box this seed draws lies off the 2x2 board
    assertArrayEquals(new int[] {1, 0, 0, 0}, CerebrumJobsTest.cells(target));
  }

  @Test
  public void restartGivesBackThePatternOfASeedAndAMoveCount() {
    Board target = new Board(0, 0, 2, false);
    target.generate();
    int[] pattern = CerebrumJobsTest.cells(target);
    Board again = new Board(0, 0, 2, false);
    // The seed and the pattern count are enough to replay the generator to the same target.
    again.restart(target.seed, target.moveCount);
    assertArrayEquals(pattern, CerebrumJobsTest.cells(again));
  }

  @Test
  public void theCursorStaysOnTheBoard() {
    board.moveCursorLeft();
    board.moveCursorUp();
    assertEquals(0, board.cursorX + board.cursorY);
    for (int i = 0; i < 3; i++) {
      board.moveCursorRight();
      board.moveCursorDown();
    }
    // Cursor steps are 12 pixels, so on a 2x2 board the third move right or down stops at 12, the
    // last box.
    assertEquals(12, board.cursorX);
    assertEquals(12, board.cursorY);
  }
}
