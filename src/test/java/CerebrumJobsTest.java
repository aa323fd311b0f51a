/*
 * Drives the game through MicroEmulator's headless phone by calling the canvas's key and pointer
 * handlers, then reads its private fields by reflection to check each job. The phone is launched
 * once for the whole class, so every test shares one MIDlet and starts from the menu that
 * backToTheMenu restores. Each press or tap waits for a newly drawn frame, so the reads after it
 * see the input handled. States seen here: 0 splash, 1 menu, 2 about, 3 help, 4 options, 6 game, 7
 * the completed banner, 9 key definition.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One test for each job of the game, through the real MIDlet in MicroEmulator's headless phone.
 */
public class CerebrumJobsTest {
  /**
   * Set by launch and shared by every test here and by QuitTest.
   */
  static CerebrumMIDlet midlet;
  static CerebrumCanvas canvas;
  /**
   * Captured once in startThePhone, for startShowsTheSplashThenTheMenu to check.
   */
  private static int firstState;
  private static long splashMillis;

  @BeforeClass
  public static void startThePhone() throws Exception {
    long start = System.currentTimeMillis();
    firstState = launch();
    waitFor(() -> state() == 1);
    // The splash time runs from the launch until the menu appears.
    splashMillis = System.currentTimeMillis() - start;
  }

  @Before
  public void backToTheMenu() throws Exception {
    // One press of 0 is expected to get back to the menu from whatever state the last test left,
    // and the assert fails at once if it does not.
    if (state() != 1) press(KEY_NUM0);
    assertEquals(1, state());
  }

  /** Starts the MIDlet as the phone does and returns the state its canvas shows first. */
  static int launch() throws Exception {
    // The system class loader makes the MIDlet share statics such as Board.size and ScreenMetrics
    // with the tests, and the manifest serves as the JAD.
    Headless.main(new String[] {"--usesystemclassloader", "CerebrumMIDlet",
        "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
    midlet = (CerebrumMIDlet) MIDletBridge.getCurrentMIDlet();
    // The canvas becomes current only after startup, so launch polls for it.
    waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
    canvas = (CerebrumCanvas) Display.getDisplay(midlet).getCurrent();
    return state();
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls every 5 ms for up to ten seconds, then fails with "timed out".
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
  }

  private static Field field(String name) throws Exception {
    Field field = CerebrumCanvas.class.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  static Object get(String name) throws Exception {
    return field(name).get(canvas);
  }

  private static void set(String name, Object value) throws Exception {
    field(name).set(canvas, value);
  }

  static int num(String name) throws Exception {
    return (Integer) get(name);
  }

  static int state() throws Exception {
    return num("state");
  }

  /** Waits until the game loop has drawn a frame of the state it is in. */
  static void settle() throws Exception {
    // No frames come while the loop is stopped, so it first waits for looping, then for a frame
    // stamped after this call, which is one drawn after the preceding input.
    waitFor(() -> (Boolean) get("looping"));
    long now = System.currentTimeMillis();
    waitFor(() -> (Long) get("lastFrameTime") > now);
  }

  static void press(int... keys) throws Exception {
    for (int key : keys) {
      // Each key is sent as a release, and the next one is held back until a frame has been drawn,
      // so several inputs never land in one frame.
      canvas.keyReleased(key);
      settle();
    }
  }

  static void tap(int x, int y) throws Exception {
    canvas.pointerReleased(x, y);
    settle();
  }

  /** Selects a main menu item: 0 resume, 1 start, 2 about, 3 help, 4 options, 5 quit. */
  static void choose(int item) throws Exception {
    // Up stops at the first item, so five presses of 2 reach item 0 from any of the six items.
    // Then 8 steps down item times and 5 selects.
    press(KEY_NUM2, KEY_NUM2, KEY_NUM2, KEY_NUM2, KEY_NUM2);
    for (int i = 0; i < item; i++) press(KEY_NUM8);
    press(KEY_NUM5);
  }

  private static Board board(String name) throws Exception {
    return (Board) get(name);
  }

  static int[] cells(Board board) {
    int[] cells = new int[Board.size * Board.size];
    // Index i is x + y * size, so on a 3x3 board i = 5 reads box (2,1).
    for (int i = 0; i < cells.length; i++) cells[i] = board.getCell(i % Board.size, i / Board.size);
    return cells;
  }

  private static void tapCell(int x, int y) throws Exception {
    Board left = board("leftBoard");
    // Boxes are 12 pixels square, so adding 6 taps the middle of box (x, y).
    tap(left.originX + x * 12 + 6, left.originY + y * 12 + 6);
  }

  private static DataInputStream record(String store) throws Exception {
    // Opens an existing store (false creates none) and wraps its first record for reading.
    RecordStore rs = RecordStore.openRecordStore(store, false);
    try {
      return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
    } finally {
      rs.closeRecordStore();
    }
  }

  @Test
  public void startShowsTheSplashThenTheMenu() throws Exception {
    assertEquals(0, firstState);
    // The splash lasts at least 3.2 seconds before the menu.
    assertTrue(splashMillis >= 3200);
    assertSame(canvas, Display.getDisplay(midlet).getCurrent());
    assertEquals("Cerebrum v1.0.0", canvas.getTitle());
  }

  @Test
  public void mainMenuMovesTheBarAndTakesTaps() throws Exception {
    // Down stops at the last item, 5, so one press of 2 after it leaves the bar on 4.
    press(KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM2);
    assertEquals(4, num("menuSelection"));
    AnimatedText help = ((AnimatedText[]) get("menuItems"))[4];
    // A tap one pixel inside menuItems[4] opens help, state 3.
    tap(help.x + 1, help.y + 1);
    assertEquals(3, state());
  }

  @Test
  public void newGameStartsClearBoardsOfTheOptionsSizeAndAFullTimer() throws Exception {
    choose(1);
    // The timer is let run down first, so the second start has to reset it to 240.
    waitFor(() -> num("timeLeft") < 240);
    press(KEY_NUM0);
    choose(1);
    int size = num("boardSize");
    assertEquals(6, state());
    assertEquals(size, Board.size);
    // The level is two below the board size, e.g. size 2 gives level 0.
    assertEquals(size - 2, num("level"));
    assertArrayEquals(new int[size * size], cells(board("leftBoard")));
    // The target on the right must never be an empty pattern.
    assertFalse(Arrays.equals(new int[size * size], cells(board("rightBoard"))));
    assertEquals(240, num("timeLeft"));
    assertEquals("240", get("timerText").toString());
  }

  @Test
  public void solvingAPuzzleScoresAndLevelsUp() throws Exception {
    choose(1);
    int level = num("level");
    int size = Board.size;
    int solved = num("puzzlesSolved");
    set("movesInLevel", level * 10 + 9);
    // replay on the left board the reveals that made the target pattern
    Board right = board("rightBoard");
    MersenneTwister rng = new MersenneTwister(right.seed);
    // Each pattern draws 2*(2*size*size+1) values as x,y pairs, so after moveCount patterns the
    // array holds the draws of the current target. On a 2x2 board that is 18 values, or nine
    // pairs.
    int[] moves = new int[2 * (2 * size * size + 1)];
    for (int pattern = 0; pattern < right.moveCount; pattern++)
      for (int i = 0; i < moves.length; i++) moves[i] = rng.nextInt(0, size);
    boolean onTheBoard = false;
    for (int i = 0; i < moves.length; i += 2)
      if (moves[i] < size && moves[i + 1] < size && state() == 6) {
        tapCell(moves[i], moves[i + 1]);
        onTheBoard = true;
      }
    if (!onTheBoard) tapCell(0, 0); // generate reveals (0, 0) when no drawn box lies on the board
    waitFor(() -> state() == 7);
    // The time is read during the completed banner, before the next level resets it. The score
    // gains size*size plus that time, e.g. 4 + 230 on a 2x2 board.
    int timeLeft = num("timeLeft");
    waitFor(() -> state() == 6);
    settle();
    assertEquals(size * size + timeLeft, num("score"));
    assertEquals(240, num("timeLeft"));
    assertEquals("240", get("timerText").toString());
    assertEquals(solved + 1, num("puzzlesSolved"));
    assertEquals(level + 1, num("level"));
    assertEquals(size + 1, Board.size);
    assertArrayEquals(new int[(size + 1) * (size + 1)], cells(board("leftBoard")));
  }

  @Test
  public void undoTakesBackTheLastReveal() throws Exception {
    choose(1);
    Board left = board("leftBoard");
    while (board("rightBoard").getCell(1, 0) == 1) press(KEY_POUND); // the reveal must not solve it
    // 6 moves the cursor from (0,0) to (1,0), and 5 reveals that box.
    press(KEY_NUM6, KEY_NUM5);
    assertEquals(1, left.getCell(1, 0));
    press(KEY_STAR);
    assertArrayEquals(new int[Board.size * Board.size], cells(left));
  }

  @Test
  public void skipMakesANewPatternAndClearsTheLeftBoard() throws Exception {
    choose(1);
    Board right = board("rightBoard");
    while (right.getCell(0, 0) == 1) press(KEY_POUND); // the reveal must not solve it
    tapCell(0, 0);
    int patterns = right.moveCount;
    press(KEY_POUND);
    assertEquals(patterns + 1, right.moveCount);
    assertArrayEquals(new int[Board.size * Board.size], cells(board("leftBoard")));
  }

  @Test
  public void leavingTheGameSavesItAndABetterScore() throws Exception {
    choose(1);
    set("score", num("bestScore") + 7);
    Board right = board("rightBoard");
    // Listed in the order CEREBRUMGAME stores its ints.
    int[] game = {num("level"), num("score"), num("movesInLevel"), right.moveCount, right.seed,
        num("timeLeft"), num("puzzlesSolved")};
    // A tap near the top right corner leaves the game for the menu.
    tap(ScreenMetrics.width - 5, 5);
    assertEquals(1, state());
    DataInputStream saved = record("CEREBRUMGAME");
    for (int value : game) assertEquals(value, saved.readInt());
    assertEquals(game[1], record("CEREBRUM").readInt());
  }

  @Test
  public void resumeBringsBackTheSavedGame() throws Exception {
    choose(1);
    // Two skips raise the pattern count, so restoring it can be told apart from a new game.
    press(KEY_POUND, KEY_POUND);
    set("score", 42);
    set("timeLeft", 100);
    Board right = board("rightBoard");
    int[] pattern = cells(right);
    int level = num("level");
    press(KEY_NUM0);
    // as a new start of the MIDlet has them
    set("score", 0);
    set("timeLeft", 240);
    set("level", 0);
    // Resume has to reload these values from CEREBRUMGAME rather than keep the ones set above.
    choose(0);
    assertEquals(6, state());
    assertEquals(level, num("level"));
    assertEquals(42, num("score"));
    assertEquals(100, num("timeLeft"));
    assertEquals("100", get("timerText").toString());
    assertArrayEquals(pattern, cells(right));
  }

  @Test
  public void aboutShowsTheVersionAndTheSolvedPuzzlesWrapped() throws Exception {
    choose(2);
    String text = get("messageText").toString();
    assertTrue(text.startsWith(" Cerebrum v1.0.0\n"));
    // Joining lines with spaces finds the count however the wrap split it.
    assertTrue(text.replace('\n', ' ').contains(" puzzles solved:" + num("puzzlesSolved") + " "));
    assertTrue(text.contains("donate"));
    // Each line must stay under width/10 characters: a 60-pixel screen allows at most 5.
    for (String line : text.split("\n")) assertTrue(line, line.length() < ScreenMetrics.width / 10);
    press(KEY_NUM5);
    assertEquals(2, state());
    press(KEY_NUM0);
    assertEquals(1, state());
  }

  @Test
  public void helpShowsHelpTxtWrappedAndPagesThroughIt() throws Exception {
    choose(3);
    String text = get("messageText").toString();
    InputStream file = getClass().getResourceAsStream("/help.txt");
    StringBuffer help = new StringBuffer();
    for (int c; (c = file.read()) != -1; ) help.append((char) c);
    // Only the line breaks may differ from help.txt, which is read byte by byte as characters.
    assertEquals(help.toString().replace('\n', ' '), text.replace('\n', ' '));
    for (String line : text.split("\n")) assertTrue(line, line.length() < ScreenMetrics.width / 10);
    press(KEY_NUM5);
    // Here one press of 5 scrolls forward and the next brings the offset back to 0.
    assertTrue(num("scrollOffset") > 0);
    press(KEY_NUM5);
    assertEquals(0, num("scrollOffset"));
    tap(ScreenMetrics.width - 5, 5);
    assertEquals(1, state());
  }

  @Test
  public void optionsCycleTheSizeAndTouchAndSaveThem() throws Exception {
    choose(4);
    int size = num("boardSize");
    boolean touch = (Boolean) get("touchEnabled");
    // 5 steps the size, 8 moves to touch, 5 toggles it, and 0 leaves the options and saves them.
    press(KEY_NUM5, KEY_NUM8, KEY_NUM5, KEY_NUM0);
    assertEquals(1, state());
    // CEREBRUM holds the best score, the board size, eight key codes and then the touch flag.
    DataInputStream saved = record("CEREBRUM");
    saved.readInt();
    // The size wraps back to 2 after maxBoardSize.
    assertEquals(size < ScreenMetrics.maxBoardSize ? size + 1 : 2, saved.readInt());
    for (int key = 0; key < 8; key++) saved.readInt();
    assertEquals(!touch, saved.readBoolean());
  }

  @Test
  public void defineKeysAsksForEachActionAndTheKeysThenAct() throws Exception {
    choose(4);
    // The third options item starts key definition, which takes one key per action in turn.
    press(KEY_NUM8, KEY_NUM8, KEY_NUM5);
    assertEquals(9, state());
    int[] keys = {'w', 's', 'a', 'd', 'f', 'b', 'u', 'k'};
    press(keys);
    assertEquals(4, state());
    // The sixth key, b, now leaves the options, and the second, s, then moves the bar down as 8
    // does.
    press('b');
    assertEquals(1, state());
    DataInputStream saved = record("CEREBRUM");
    saved.readInt();
    saved.readInt();
    for (int key : keys) assertEquals(key, saved.readInt());
    press('s');
    assertEquals(1, num("menuSelection"));
  }

  @Test
  public void pauseStopsTheCountdownUntilTheMidletStartsAgain() throws Exception {
    choose(1);
    midlet.pauseApp();
    int timeLeft = num("timeLeft");
    Thread.sleep(1500);
    // While paused, the countdown holds for 1.5 seconds.
    assertEquals(timeLeft, num("timeLeft"));
    midlet.startApp();
    waitFor(() -> num("timeLeft") < timeLeft);
    // a pause that outlasts the "completed" banner, whose loop ends the game thread
    set("boardMatched", true);
    waitFor(() -> state() == 7);
    settle();
    midlet.pauseApp();
    // The game thread ends during this pause, so startApp is expected to start a new one for the
    // timer to run again.
    waitFor(() -> !((Thread) get("thread")).isAlive());
    midlet.startApp();
    waitFor(() -> num("timeLeft") < 240);
  }
}
