import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Screen state machine: 0 splash, 1 main menu, 2 about, 3 help, 4 options, 6 playing, 7 completed
 * banner, 9 key definition. run() loops inside one state until an input handler sets a new state
 * and clears looping.
 */
public final class CerebrumCanvas extends GameCanvas implements Runnable
{
	private CerebrumMIDlet midlet;

	/** Our GameCanvas main loop's thread. */
	private volatile Thread thread = null;

	/** The program run state. True if the thread is running */
	private boolean running;

	/** Menu selection (main menu and options) */
	private int menuSelection = 0;

	/** The level loop boolean, when to break out of the game task loop */
	private static volatile boolean looping;

	/** The time stamp from the last repaint call */
	private volatile long lastFrameTime;

	/** The current second, used to reset the frame counter */
	private long lastSecond;

	/** Used for pausing the main game loop */
	public static boolean paused = false;

	/** Frames drawn in the current second */
	private int frameCount;

	/** Our off-screen render buffer */
	private Image backBuffer;

	/** A reference to send Graphic commands to the back buffer */
	private Graphics backGraphics;

	/** The background star field */
	private StarField background;

	/** The board to the left, where we play the game. */
	private Board leftBoard;

	/** The board to the right, where the target pattern is generated & displayed */
	private Board rightBoard;

	/** The current program state. The menu&info or game is running. */
	private static int state;

	/** The animated text items used on the menus and in the game */
	private AnimatedText[] menuItems;

	/** True when the playfield and the target pattern are an exact match */
	private boolean boardMatched;

	/** Our menu & info strings, also used for the score digits */
	private static StringBuffer textBuffer;

	/** The level number display in-game */
	private static StringBuffer levelText;

	/** The remaining time display in-game */
	private static StringBuffer timerText;

	/** Text message display (info/help screen) */
	private static StringBuffer messageText;

	/** The help text loaded from help.txt */
	private static StringBuffer helpText;

	/** The current score during a game */
	private static int score;

	/** The best score so far */
	private int bestScore;

	/** Number of puzzles solved since the last level up */
	private int movesInLevel;

	/** Total number of puzzles solved */
	private int puzzlesSolved;

	/** The current level; the board size is level + 2 */
	private static int level;

	/** The board size chosen in the options, in cells */
	private int boardSize;

	/** The value saved from rightBoard.moveCount, used when resuming a game */
	private int savedMoveCount;

	/** Time remaining for the current puzzle */
	private int timeLeft;

	/**
	 * User defined key codes for up, down, left, right, fire, back, undo and
	 * skip
	 */
	private static int[] keyCodes = new int[8];

	/** Index of the key currently being defined */
	private static int keyDefineIndex;

	/** The digit glyph pixel data (used in the score and level displays) */
	private static int[] digitSprites;

	/** The corner icon pixel data */
	private static int[] iconPixels;

	/** The best score label pixel data */
	private static int[] bestScoreLabelPixels;

	/** The level and timer label pixel data */
	private static int[] labelPixels;

	/*
	 * The scroll position of the wrapped help/about text, and the next scroll
	 * position reported by the text renderer
	 */
	private int scrollOffset;
	private int nextScrollOffset;

	/** True when the on-screen touch controls are shown */
	private boolean touchEnabled;

	public CerebrumCanvas(CerebrumMIDlet app)
	{
		// false keeps key events delivered, so keyReleased is called.
		super(false);
		midlet = app;

		this.setTitle("Cerebrum v" + midlet.getAppProperty("MIDlet-Version"));
		this.setFullScreenMode(true);

		// Create the double buffer image and graphics context
		backBuffer = Image.createImage(this.getWidth(), this.getHeight());
		backGraphics = backBuffer.getGraphics();
		// update the width and height static values
		ScreenMetrics.totalMemory = Runtime.getRuntime().totalMemory();
		ScreenMetrics.width = this.getWidth();
		ScreenMetrics.height = this.getHeight();
		ScreenMetrics.centerX = ScreenMetrics.width / 2;
		ScreenMetrics.centerY = ScreenMetrics.height / 2;

		loadResources();

		new DrawUtil();

		// 48 is two 2-cell boards of 12 px each. Width 176 gives 64 for the left board and 64 + 24
		// + 4 = 92 for the right. The y offset 12 is half of one board's 24 px height.
		int playBoardX = (ScreenMetrics.width - 48) / 2;
		int randomizerBoardX = playBoardX + 24 + 4;
		leftBoard = new Board(playBoardX, ScreenMetrics.height / 2 - 12, 2, true);
		rightBoard = new Board(randomizerBoardX, ScreenMetrics.height / 2 - 12, 2, false);

		menuItems = new AnimatedText[13];
		menuItems[0] = new AnimatedText(ScreenMetrics.centerX - 40, ScreenMetrics.centerY - 5, "cerebrum");
		menuItems[0].setColor(0xFFDDDDDD);
		menuItems[0].setMode(1, 200);
		menuItems[0].speed = 16;
		menuItems[1] = new AnimatedText(ScreenMetrics.centerX - 30, ScreenMetrics.centerY - 42, "resume");
		menuItems[2] = new AnimatedText(ScreenMetrics.centerX - 25, ScreenMetrics.centerY - 30, "start");
		menuItems[3] = new AnimatedText(ScreenMetrics.centerX - 25, ScreenMetrics.centerY - 18, "about");
		menuItems[4] = new AnimatedText(ScreenMetrics.centerX - 20, ScreenMetrics.centerY - 6, "help");
		menuItems[5] = new AnimatedText(ScreenMetrics.centerX - 35, ScreenMetrics.centerY + 6, "options");
		menuItems[6] = new AnimatedText(ScreenMetrics.centerX - 20, ScreenMetrics.centerY + 18, "quit");
		menuItems[7] = new AnimatedText();
		menuItems[8] = new AnimatedText();
		menuItems[9] = new AnimatedText();
		menuItems[10] = new AnimatedText(ScreenMetrics.centerX - 45, ScreenMetrics.height / 2 - (level * 12 / 2) - 30, "completed");
		menuItems[10].setColor(0xFFDDDDDD);
		menuItems[10].setMode(1, 100);
		menuItems[10].speed = 20;
		menuItems[11] = new AnimatedText(6, ScreenMetrics.height - 14, "undo");
		menuItems[11].setColor(0xFF000000);
		menuItems[12] = new AnimatedText(59, ScreenMetrics.height - 14, "skip");
		menuItems[12].setColor(0xFF000000);

		textBuffer = new StringBuffer("");
		levelText = new StringBuffer("");
		timerText = new StringBuffer("");
		messageText = new StringBuffer("");
		bestScore = 0;

		// Time limit for every puzzle
		timeLeft = 240;
		puzzlesSolved = 0;

		boardSize=2;

		background = new StarField();
		// the largest board size, in cells, for which both boards fit on the
		// screen side by side
		ScreenMetrics.maxBoardSize = (ScreenMetrics.width - 5) / 12 / 2;
	}

	/**
	 * When not paused a new thread is always started, and the short-circuit skips thread.isAlive.
	 * When paused with a live thread, whatever waits on the thread's monitor is woken and paused
	 * is cleared.
	 */
	final synchronized void startThread()
	{
		this.running = true;
		if (!paused || !thread.isAlive())
		{
			thread = new Thread(this);
			thread.start();
		}
		else if (paused)
		{
			synchronized (thread)
			{
				thread.notify();
			}
			paused = false;
		}
	}

	/**
	 * The run loop checks running only between states, so it stops once the current state's loop
	 * has ended.
	 */
	final synchronized void stopThread()
	{
		running = false;
	}

	/**
	 * The back buffered canvas run loop (for timing repaint calls) *
	 */
	public final void run()
	{
		long time = System.currentTimeMillis();
		long start = 0L;
		// the deadline of the next frame, advanced by 62 ms every frame
		long nextFrameTime = System.currentTimeMillis() + 1000 / 16;

		while (running)
		{

			//showing the splash screen for 3.2 seconds
			if (state == 0)
			{
				looping = true;
				start = System.currentTimeMillis();
				while (looping)
				{
					// The splash loop is unpaced and repaints as fast as serviceRepaints returns,
					// until 3.2 s have passed.
					if (lastFrameTime - start > 3200) {
						looping = false;
						state = 1;
					}

					this.repaint();
					this.serviceRepaints();
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//showing the main menu
			else if (state == 1)
			{
				looping = true;
				menuSelection = 0;

				//read the settings and the saved game from RMS
				try
				{
					RecordStore rs = RecordStore.openRecordStore("CEREBRUM", true);
					// On first run this stores the current values: bestScore 0, boardSize 2, all
					// key codes 0, and touchEnabled as set by loadResources.
					if (rs.getNumRecords() == 0)
					// If records do not exist, create and add one.
						saveScore();

					// Loop through the records that do exist.
					for (int id = 1; id <= rs.getNumRecords(); id++)
					{
						/*
						 * Stored record data:
						 * CEREBRUM(bestScore,boardSize,keyCodesUp,keyCodesDown,keyCodes-
						 * Left,keyCodesRight,keyCodesFire,keyCodesBack,keyCodesUndo,
						 * keyCodesSkip,touchEnabled)
						 */
						if (rs.getRecordSize(id) > 0)
						{
							// Read the record with id of "id".
							ByteArrayInputStream loadRecordInput = new ByteArrayInputStream(rs.getRecord(id));
							DataInputStream loadDataInput = new DataInputStream(loadRecordInput);
							// Retrieve every value in the exact same order they
							// were written.
							bestScore = loadDataInput.readInt();
							boardSize = loadDataInput.readInt();
							// up
							keyCodes[0] = loadDataInput.readInt();
							// down
							keyCodes[1] = loadDataInput.readInt();
							// left
							keyCodes[2] = loadDataInput.readInt();
							// right
							keyCodes[3] = loadDataInput.readInt();
							// fire
							keyCodes[4] = loadDataInput.readInt();
							// back
							keyCodes[5] = loadDataInput.readInt();
							// undo
							keyCodes[6] = loadDataInput.readInt();
							// skip
							keyCodes[7] = loadDataInput.readInt();
							// is touch support enabled?
							touchEnabled = loadDataInput.readBoolean();

							loadDataInput.close();
							loadRecordInput.close();
						}
					}
					try
					{
						rs.closeRecordStore();
					}
					catch (RecordStoreException e)
					{
					}

					// loadGameState reads the saved game, and creates the
					// record if there is none
					loadGameState();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				while (looping)
				{
					// Paced frame: paint only if the 62 ms deadline has not passed yet. A late
					// frame skips painting but still advances the deadline, so repaints never pile
					// up.
					if (System.currentTimeMillis() <= nextFrameTime)
					{
						this.repaint();
						this.serviceRepaints();
					}
					while (System.currentTimeMillis() <= nextFrameTime)
					{
						Thread.yield();
					}

					// nextFrameTime is shared by every state and never reset. After time in an
					// unpaced state (splash, help, about) it lies in the past, and iterations skip
					// painting, adding 62 ms each, until it catches up with the clock.
					nextFrameTime += 1000 / 16;
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//showing the options menu
			else if (state == 4)
			{
				looping = true;
				menuSelection = 0;
				String options = "  options\n\n" + " size:" + boardSize + "x" + boardSize + "\n touch:" + touchEnabled + "\n define keys";
				textBuffer.delete(0, textBuffer.length());
				textBuffer.append(options);
				while (looping)
				{
					if (System.currentTimeMillis() <= nextFrameTime)
					{
						this.repaint();
						this.serviceRepaints();
					}
					while (System.currentTimeMillis() <= nextFrameTime)
					{
						Thread.yield();
					}

					nextFrameTime += 1000 / 16;
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//defining the 8 keys (up,down,left,right,fire,back,undo,skip)
			else if (state == 9)
			{
				looping = true;
				keyDefineIndex = 0;
				while (looping)
				{
					if (System.currentTimeMillis() <= nextFrameTime)
					{
						this.repaint();
						this.serviceRepaints();
					}
					while (System.currentTimeMillis() <= nextFrameTime)
					{
						Thread.yield();
					}

					nextFrameTime += 1000 / 16;
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//showing help page
			else if (state == 3)
			{
				looping = true;
				// give the help text to the animated string so that it can
				// calculate the scroll offsets
				nextScrollOffset = 0;
				scrollOffset = 0;
				messageText.delete(0, messageText.length());
				messageText.append(menuItems[8].wrap(helpText.toString()));
				while (looping)
				{

					this.repaint();
					this.serviceRepaints();
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//showing about info
			else if (state == 2)
			{
				looping = true;
				textBuffer.delete(0, textBuffer.length());
				textBuffer.append(" Cerebrum v").append(midlet.getAppProperty("MIDlet-Version"));
				textBuffer.append("\npuzzles solved:").append(puzzlesSolved);
				final String donationMessage
						= "\n\nThis game is donationware - "
						+ "if you like it, please donate. Check www.puzzle-games.example for more info.\n"
						+ "\n";
				textBuffer.append(donationMessage);
				messageText.delete(0, messageText.length());
				messageText.append(menuItems[9].wrap(textBuffer.toString()));
				// initial the scroll offsets
				nextScrollOffset = 0;
				scrollOffset = 0;
				while (looping)
				{
					this.repaint();
					this.serviceRepaints();
					lastFrameTime = System.currentTimeMillis();
				}
			}
			//starting the game
			else if (state == 6)
			{
				looping = true;
				timerText.delete(0, timerText.length());
				timerText.append(timeLeft);
				start = System.currentTimeMillis();
				while (looping)
				{
					// boardMatched is set from the input handlers and read here at the top of each
					// frame.
					if (boardMatched)
					{
						boardMatched = false;
						looping = false;
						state = 7;
					}

					// count down the time limit once a second
					if (lastFrameTime - start > 1000)
					{
						if (!boardMatched)
						{
							if (!paused)
							{
								if (timeLeft > 0)
									timeLeft--;
								start = System.currentTimeMillis();
								timerText.delete(0, timerText.length());
								// Zero-pads to three digits: 240 -> "240", 42 -> "042", 7 ->
								// "007".
								if (timeLeft > 99)
									timerText.append(timeLeft);
								else if (timeLeft < 100 && timeLeft > 9)
								{
									timerText.append("0");
									timerText.append(timeLeft);
								}
								else if (timeLeft < 10 && timeLeft >= 0)
								{
									timerText.append("00");
									timerText.append(timeLeft);
								}
							}
						}

					}

					if (System.currentTimeMillis() <= nextFrameTime)
					{
						this.repaint();
						this.serviceRepaints();
					}
					while (System.currentTimeMillis() <= nextFrameTime)
					{
						Thread.yield();
					}

					nextFrameTime += 1000 / 16;
					lastFrameTime = System.currentTimeMillis();

				}
			}
			//showing the completed banner for 2 seconds
			else if (state == 7)
			{
				looping = true;
				start = System.currentTimeMillis();
				// Raises the banner by half of (level + 1) rows of 12 px plus 30, e.g. level 1 at
				// height 208: 104 - 12 - 30 = 62.
				menuItems[10].y = ScreenMetrics.height / 2 - ((level + 1) * 12 / 2) - 30;
				while (looping)
				{

					if (lastFrameTime - start > 2000)
					{
						looping = false;
						state = 6;
						boardMatched = false;
						menuItems[10].setColor(0xFFDDDDDD);
						menuItems[10].setMode(1, 100);
						menuItems[10].speed = 16;
						rightBoard.generate();
						leftBoard.clearCells();
						// add the score from the solved board
						score += Board.size * Board.size;
						score += timeLeft;
						timeLeft = 240;
						movesInLevel++;
						puzzlesSolved++;

						// Level-up comes after level*10+10 solves in the current level: 10 at
						// level 0, 20 at level 1. The board grows to level+2, and setBoardSize
						// caps it at maxBoardSize.
						if (movesInLevel % (level * 10 + 10) == 0)
						{
							level++;
							setBoardSize(level + 2);
							movesInLevel = 0;
							timeLeft = 240;
						}

						menuItems[10].y = ScreenMetrics.height / 2 - (level * 12 / 2) - 30;
						leftBoard.cursorX = 0;
						leftBoard.cursorY = 0;

					}

					if (System.currentTimeMillis() <= nextFrameTime)
					{
						this.repaint();
						this.serviceRepaints();
					}
					while (System.currentTimeMillis() <= nextFrameTime)
					{
						Thread.yield();
					}

					nextFrameTime += 1000 / 16;
					lastFrameTime = System.currentTimeMillis();
				}

			}

		}
	}

	/**
	 * The main render method, it is called when the system calls this canvas
	 * repaint request
	 * 
	 * @param graphics The graphics object passed to this method
	 */
	public final void paint(Graphics graphics)
	{
		// draw on the back buffer if the canvas is double buffered, then copy
		// it to the screen
		Graphics g = graphics;
		// With double buffering the frame is drawn into backBuffer and copied once at the end;
		// otherwise it is drawn straight to the given context.
		if (this.isDoubleBuffered())
		{
			g = backGraphics;
		}

		// clear the canvas background (black)
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height);

		//draw the splash screen
		if (state == 0)
		{
			if (!menuItems[0].finished)
				menuItems[0].update(g);
		}
		//draw the main menu
		else if (state == 1)
		{
			background.paint(g);

			// Draw the menu selection bar (grey rectangle)
			g.setColor(0x555555);
			// Rows are 12 px apart starting at menuItems[1], so selections 0..5 match items 1..6.
			g.fillRect(ScreenMetrics.centerX - 50, menuItems[1].y + menuSelection * 12, 100, 12);

			//Draw the menu item strings
			for (int i = 1; i < 7; i++)
				menuItems[i].draw(g);

			// Draw the best score label and number
			g.drawRGB(bestScoreLabelPixels, 0, 15, ScreenMetrics.centerX - 31, 2, 15, 10, true);
			drawNumber(g, bestScore, ScreenMetrics.centerX - 14);

			drawIcon(g);

		}
		//Draw the PLAYING STATE
		else if (state == 6)
		{
			background.paint(g);
			rightBoard.paint(g);
			leftBoard.paint(g);

			drawNumber(g, score, ScreenMetrics.centerX - 21);
			drawIcon(g);
			drawLevel(g, level);
			drawTimer(g);

			//if the touchscreen is supported, add the control buttons
			if (touchEnabled)
			{
				Board.drawFrame(g, 1, ScreenMetrics.height - 16, 50, 14);
				menuItems[11].draw(g);
				Board.drawFrame(g, 54, ScreenMetrics.height - 16, 50, 14);
				menuItems[12].draw(g);
			}

		}
		// Draw the State when the Player Completed a level
		else if (state == 7)
		{
			background.paint(g);
			rightBoard.paint(g);
			leftBoard.paint(g);
			drawNumber(g, score, ScreenMetrics.centerX - 21);
			drawIcon(g);
			drawLevel(g, level);
			drawTimer(g);

			// Draw the text, "completed"
			if (!menuItems[10].finished)
				menuItems[10].update(g);

			if (touchEnabled)
			{
				Board.drawFrame(g, 1, ScreenMetrics.height - 16, 50, 14);
				menuItems[11].draw(g);
				Board.drawFrame(g, 54, ScreenMetrics.height - 16, 50, 14);
				menuItems[12].draw(g);
			}

		}
		// draw options screen
		else if (state == 4)
		{
			background.paint(g);
			drawIcon(g);

			// Draw the menu selection bar (grey rectangle)
			g.setColor(0x555555);
			g.fillRect(8, 20 + menuSelection * 11, 118, 12);

			//Draw the menu item strings
			menuItems[7].drawWrapped(g, textBuffer, 0);

		}
		// draw key defining screen
		else if (state == 9)
		{
			background.paint(g);
			drawIcon(g);

			// Draw the menu selection bar (grey rectangle)
			g.setColor(0x555555);
			g.fillRect(8, 20 + menuSelection * 12, 118, 12);

			//Draw the menu item strings
			menuItems[7].drawWrapped(g, textBuffer, 0);

			g.setColor(0xFFFFFF);
			g.fillRect(ScreenMetrics.centerX - 61, ScreenMetrics.centerY - 21, 122, 42);
			g.setColor(0x444444);
			g.fillRect(ScreenMetrics.centerX - 60, ScreenMetrics.centerY - 20, 120, 40);
			menuItems[7].drawString(g, ScreenMetrics.centerX - 25, ScreenMetrics.centerY - 12, "press");
			if (keyDefineIndex == 0)
			{
				menuItems[7].drawString(g, ScreenMetrics.centerX - 40, ScreenMetrics.centerY, "a UP key");
			}
			else if (keyDefineIndex == 1)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a DOWN key");
			else if (keyDefineIndex == 2)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a LEFT key");
			else if (keyDefineIndex == 3)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 55, ScreenMetrics.centerY, "a RIGHT key");
			else if (keyDefineIndex == 4)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a FIRE key");
			else if (keyDefineIndex == 5)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a BACK key");
			else if (keyDefineIndex == 6)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a UNDO key");
			else if (keyDefineIndex == 7)
				menuItems[7].drawString(g, ScreenMetrics.centerX - 50, ScreenMetrics.centerY, "a SKIP key");

		}
		// draw help screen
		else if (state == 3)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height);
			// keep the next scroll position returned by the text renderer
			nextScrollOffset = menuItems[9].drawWrapped(g, messageText, scrollOffset);
			drawIcon(g);
		}
		// draw about screen
		else if (state == 2)
		{
			nextScrollOffset = menuItems[9].drawWrapped(g, messageText, scrollOffset);
			drawIcon(g);
		}

		// Increment the frames elapsed counter, reset every second
		frameCount++;
		long currentSecond = System.currentTimeMillis() / 1000;
		if (currentSecond != lastSecond)
		{
			frameCount = 0;
			lastSecond = currentSecond;
		}
		// do double buffering, drawing the image GFX completed in the back
		// buffer Image
		if (this.isDoubleBuffered())
			graphics.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Assigns the released key or key-code to the designated action
	 * 
	 * @param keyCode The code of the released key
	 */
	public final void keyReleased(int keyCode)
	{
		// The captured release is not consumed here; it continues into the mapping and switch
		// below. After the eighth key, state is already 4, so that release is handled as an
		// options-screen key.
		if (state == 9)
		{
			if (keyDefineIndex == 0)
			{
				keyCodes[0] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 1)
			{
				keyCodes[1] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 2)
			{
				keyCodes[2] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 3)
			{
				keyCodes[3] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 4)
			{
				keyCodes[4] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 5)
			{
				keyCodes[5] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 6)
			{
				keyCodes[6] = keyCode;
				keyDefineIndex += 1;
			}
			else if (keyDefineIndex == 7)
			{
				keyCodes[7] = keyCode;
				keyDefineIndex += 1;
				looping = false;
				state = 4;
			}
		}

		// map the user defined keys to the default number keys
		if (keyCode == keyCodes[0])
			keyCode = KEY_NUM2;
		else if (keyCode == keyCodes[1])
			keyCode = KEY_NUM8;
		else if (keyCode == keyCodes[2])
			keyCode = KEY_NUM4;
		else if (keyCode == keyCodes[3])
			keyCode = KEY_NUM6;
		else if (keyCode == keyCodes[4])
			keyCode = KEY_NUM5;
		else if (keyCode == keyCodes[5])
			keyCode = KEY_NUM0;
		else if (keyCode == keyCodes[6])
			keyCode = KEY_STAR;
		else if (keyCode == keyCodes[7])
			keyCode = KEY_POUND;

		switch (keyCode)
		{
		case KEY_NUM0:

			if (state == 6)
			{
				state = 1;
				looping = false;
				// remember the value needed to resume the game
				savedMoveCount = rightBoard.moveCount;
				try
				{
					// The game is saved first; if that throws, bestScore and its record stay
					// unchanged.
					saveGameState();
					if (score > bestScore)
					{
						bestScore = score;
						saveScore();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (state == 3)
			{
				state = 1;
				looping = false;
			}
			else if (state == 2)
			{
				state = 1;
				looping = false;
			}
			else if (state == 4)
			{
				try
				{
					saveScore();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				state = 1;
				looping = false;
			}
			break;
		case KEY_NUM1:
			break;
		case KEY_NUM2:
			if (state == 6)
				leftBoard.moveCursorUp();
			else if (state == 1)
			{
				menuSelection -= 1;
				// Main menu selection stays in 0..5; options in 0..2.
				if (menuSelection < 0)
					menuSelection = 0;
			}
			else if (state == 4)
			{
				menuSelection -= 1;
				if (menuSelection < 0)
					menuSelection = 0;
			}
			break;
		case KEY_NUM3:
			break;
		case KEY_NUM4:
			if (state == 6)
				leftBoard.moveCursorLeft();
			break;
		case KEY_NUM5:
			if (state == 0)
			{
				// skip the splash screen
				state = 1;
				looping = false;
			}
			else if (state == 2)
			{
				// scroll to the next page, or back to the top after the last
				if (nextScrollOffset == -1 || nextScrollOffset == menuItems[9].wrappedLength)
				{
					scrollOffset = 0;
					nextScrollOffset = 0;
				}
				else if (nextScrollOffset != -1)
					scrollOffset = nextScrollOffset;
				break;
			}
			else if (state == 3)
			{
				// scroll to the next page, or back to the top after the last
				if (nextScrollOffset == -1 || nextScrollOffset == menuItems[9].wrappedLength)
				{
					scrollOffset = 0;
					nextScrollOffset = 0;
				}
				else if (nextScrollOffset != -1)
					scrollOffset = nextScrollOffset;
				break;
			}
			else if (state == 6)
			{
				leftBoard.revealAtCursor();
				// The boards are compared only after a reveal; undo and skip do not set
				// boardMatched.
				boardMatched = boardsMatch();
				break;
			}
			else if (state == 1)
			{
				if (menuSelection == 0)
				{
					//load the saved game
					try
					{
						// A failed load is only printed; the resume continues with the values
						// already in memory.
						loadGameState();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// ready is true only for the duration of restart.
					rightBoard.ready = true;
					// update the current board size from the saved level
					setBoardSize(level + 2);
					//restart with the seed read by loadGameState
					rightBoard.restart(rightBoard.seed, savedMoveCount);
					rightBoard.ready = false;
					//start the game at the previous position
					state = 6;
					looping = false;

				}
				else if (menuSelection == 1)
				{
					state = 6;
					looping = false;
					rightBoard.reseed();
					resetLevel();
				}
				else if (menuSelection == 2)
				{
					state = 2;
					looping = false;
				}
				else if (menuSelection == 3)
				{
					state = 3;
					looping = false;
				}
				else if (menuSelection == 4)
				{
					state = 4;
					looping = false;
				}

				// Checked separately from the chain above; only selection 5 reaches it.
				if (menuSelection == 5)
				{
					try
					{
						running = false;
						looping = false;
						System.gc();
						// running and looping are cleared first so the run loop ends after the
						// current pass.
						midlet.destroyApp(true);
					}
					catch (MIDletStateChangeException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else if (state == 4)
			{
				if (menuSelection == 0)
				{
					// The size cycles 2..maxBoardSize and back to 2. It takes effect at the next
					// new game, through resetLevel.
					if (boardSize < ScreenMetrics.maxBoardSize)
						boardSize++;
					else
						boardSize = 2;
					String options = "  options\n\n" + " size:" + boardSize + "x" + boardSize + "\n touch:" + touchEnabled + "\n define keys";
					textBuffer.delete(0, textBuffer.length());
					textBuffer.append(options);
				}
				else if (menuSelection == 1)
				{
					if (touchEnabled)
						touchEnabled = false;
					else
						touchEnabled = true;
					String options = "  options\n\n" + " size:" + boardSize + "x" + boardSize + "\n touch:" + touchEnabled + "\n define keys";
					textBuffer.delete(0, textBuffer.length());
					textBuffer.append(options);
				}
				else if (menuSelection == 2)
				{
					looping = false;
					state = 9;
				}
			}
			break;
		case KEY_NUM6:
			if (state == 6)
				leftBoard.moveCursorRight();
			break;
		case KEY_NUM7:
			break;
		case KEY_NUM8:
			if (state == 6)

			{
				leftBoard.moveCursorDown();
			}
			else if (state == 1)
			{
				menuSelection += 1;
				if (menuSelection > 5)
					menuSelection = 5;
			}

			else if (state == 4)
			{
				menuSelection += 1;
				if (menuSelection > 2)
					menuSelection = 2;
			}
			break;
		case KEY_NUM9:
			break;
		case KEY_STAR:
			//undo the last move
			if (state == 6)
				leftBoard.propagate();
			break;
		// Outside state 6 this falls through to default, which also just breaks.
		case KEY_POUND:
			//skip to a new target pattern
			if (state == 6)
			{
				rightBoard.generate();
				leftBoard.clearCells();
				break;
			}
		default:
			break;
		}

	}

	/** Handles touch input */
	protected final void pointerReleased(int x, int y)
	{
		//We are on the game page
		if (state == 6)
		{
			if (isOnIcon(x, y))
			{
				state = 1;
				looping = false;
				// remember the value needed to resume the game
				savedMoveCount = rightBoard.moveCount;
				try
				{
					saveGameState();
					if (score > bestScore)
					{
						bestScore = score;
						saveScore();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			//Check if touch is inside the Game grid
			if (x > leftBoard.originX && x < leftBoard.originX + Board.size * 12 && y > leftBoard.originY && y < leftBoard.originY + Board.size * 12)
			{
				int cellX = (x - leftBoard.originX) / 12;
				int cellY = (y - leftBoard.originY) / 12;
				leftBoard.cursorX = cellX * 12;
				leftBoard.cursorY = cellY * 12;
				leftBoard.reveal(cellX, cellY);
				boardMatched = boardsMatch();
			}
			//the undo button
			else if (touchEnabled && x > 1 && x < 50 && y > ScreenMetrics.height - 16 && y < ScreenMetrics.height)
			{
				leftBoard.propagate();
			}
			//the skip button
			else if (touchEnabled && x > 54 && x < 104 && y > ScreenMetrics.height - 16 && y < ScreenMetrics.height)
			{
				rightBoard.generate();
				leftBoard.clearCells();
			}
		}
		//We are on "Loading/splash" page
		else if (state == 0)
		{
			state = 1;
			looping = false;
		}
		//We are on "Main Menu" page
		else if (state == 1)
		{
			//Check the menu item if it is clicked
			if (x > menuItems[1].x && x < menuItems[1].x + menuItems[1].width && y > menuItems[1].y && y < menuItems[1].y + menuItems[1].height)
			{
				try
				{
					// loadGameState reads the saved game, and creates the
					// record if there is none
					loadGameState();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				rightBoard.ready = true;
				// update the current board size from the saved level
				setBoardSize(level + 2);
				//restart with the seed read by loadGameState
				rightBoard.restart(rightBoard.seed, savedMoveCount);
				rightBoard.ready = false;
				//start the game at the previous position
				state = 6;
				looping = false;
				menuSelection = 0;
			}
			//Check the menu item if it is clicked
			else if (x > menuItems[2].x && x < menuItems[2].x + menuItems[2].width && y > menuItems[2].y && y < menuItems[2].y + menuItems[2].height)
			{
				state = 6;
				looping = false;
				rightBoard.reseed();
				resetLevel();
				menuSelection = 1;
			}
			//Check the menu item if it is clicked
			else if (x > menuItems[3].x && x < menuItems[3].x + menuItems[3].width && y > menuItems[3].y && y < menuItems[3].y + menuItems[3].height)
			{
				state = 2;
				looping = false;
				menuSelection = 2;
			}
			//Check the menu item if it is clicked
			else if (x > menuItems[4].x && x < menuItems[4].x + menuItems[4].width && y > menuItems[4].y && y < menuItems[4].y + menuItems[4].height)
			{
				state = 3;
				looping = false;
				menuSelection = 3;
			}
			//Check the menu item if it is clicked
			else if (x > menuItems[5].x && x < menuItems[5].x + menuItems[5].width && y > menuItems[5].y && y < menuItems[5].y + menuItems[5].height)
			{
				state = 4;
				looping = false;
				menuSelection = 4;
			}
			//Check the menu item if it is clicked
			else if (x > menuItems[6].x && x < menuItems[6].x + menuItems[6].width && y > menuItems[6].y && y < menuItems[6].y + menuItems[6].height)
			{
				try
				{
					running = false;
					looping = false;
					System.gc();
					midlet.destroyApp(true);
				}
				catch (MIDletStateChangeException ex)
				{
					ex.printStackTrace();
				}
			}

			// The corner icon quits from the main menu.
			if (isOnIcon(x, y))
			{
				try
				{
					running = false;
					looping = false;
					System.gc();
					midlet.destroyApp(true);
				}
				catch (MIDletStateChangeException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		//We are on "Info/about" page
		else if (state == 2)
		{
			// scroll to the next page, or back to the top after the last
			if (nextScrollOffset == -1 || nextScrollOffset == menuItems[9].wrappedLength)
			{
				scrollOffset = 0;
				nextScrollOffset = 0;
			}
			else if (nextScrollOffset != -1)
				scrollOffset = nextScrollOffset;

			if (isOnIcon(x, y))
			{
				state = 1;
				looping = false;
			}
			// Any tap on the about page returns to the menu, after the scroll step above.
			state = 1;
			looping = false;
		}
		//We are on "Help" page
		else if (state == 3)
		{
			// scroll to the next page, or back to the top after the last
			if (nextScrollOffset == -1 || nextScrollOffset == menuItems[9].wrappedLength)
			{
				scrollOffset = 0;
				nextScrollOffset = 0;
			}
			else if (nextScrollOffset != -1)
				scrollOffset = nextScrollOffset;

			if (isOnIcon(x, y))
			{
				state = 1;
				looping = false;
			}
		}
		//We are on "Options" page
		else if (state == 4)
		{
			//Check the menu item if it is clicked
			if (x > 8 && x < 126 && y > 20 && y < 32)
			{
				if (boardSize < ScreenMetrics.maxBoardSize)
					boardSize++;
				else
					boardSize = 2;
				String options = "  options\n\n" + " size:" + boardSize + "x" + boardSize + "\n touch:" + touchEnabled + "\n define keys";
				textBuffer.delete(0, textBuffer.length());
				textBuffer.append(options);
				menuSelection = 0;
			}
			//Check the menu item if it is clicked
			else if (x > 8 && x < 126 && y > 32 && y < 44)
			{
				if (touchEnabled)
					touchEnabled = false;
				else
					touchEnabled = true;
				String options = "  options\n\n" + " size:" + boardSize + "x" + boardSize + "\n touch:" + touchEnabled + "\n define keys";
				textBuffer.delete(0, textBuffer.length());
				textBuffer.append(options);
				menuSelection = 1;
			}

			if (isOnIcon(x, y))
			{
				try
				{
					saveScore();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				state = 1;
				looping = false;
			}
		}
	}

	/**
	 * Loads our 'sprite' tables and the help text from the application
	 * resources, and tints the sprite pixel data
	 */
	private void loadResources()
	{
		// Only the default. A touch setting saved in RMS replaces it when the main menu loads.
		if (hasPointerEvents())
			touchEnabled = true;

		try
		{
			InputStream is = this.getClass().getResourceAsStream("/numbers.rgb");
			DataInputStream dis = new DataInputStream(is);
			// 700 ints are ten 7x10 digit glyphs. The label table holds three 7x10 glyphs (210),
			// the best-score label is 15x10 (150) and the icon is 15x15 (225). Each resource must
			// hold at least that many 4-byte ints, or readInt throws and loading fails.
			digitSprites = new int[700];
			for (int i = 0; i < digitSprites.length; i++)
				digitSprites[i] = dis.readInt();
			is.close();

			is = this.getClass().getResourceAsStream("/lst.rgb");
			dis = new DataInputStream(is);
			labelPixels = new int[210];
			for (int i = 0; i < labelPixels.length; i++)
				labelPixels[i] = dis.readInt();
			is.close();

			is = this.getClass().getResourceAsStream("/hi.rgb");
			dis = new DataInputStream(is);
			bestScoreLabelPixels = new int[150];
			for (int i = 0; i < bestScoreLabelPixels.length; i++)
				bestScoreLabelPixels[i] = dis.readInt();
			is.close();

			is = this.getClass().getResourceAsStream("/x.rgb");
			dis = new DataInputStream(is);
			iconPixels = new int[225];
			for (int i = 0; i < iconPixels.length; i++)
				iconPixels[i] = dis.readInt();
			is.close();

			//set the help text
			helpText = new StringBuffer("");
			is = this.getClass().getResourceAsStream("/help.txt");
			int c;
			// Each byte becomes one char, so help.txt is read correctly only as single-byte text.
			while ((c = is.read()) != -1)
				helpText.append((char) c);
			is.close();

		}
		catch (IOException ioe)
		{
			throw new RuntimeException("Unable to load data. " + ioe);
		}

		// tint the sprite pixel data
		DrawUtil.recolor(digitSprites, 0xEE808080);
		DrawUtil.recolor(bestScoreLabelPixels, 0xFF808080);
		DrawUtil.recolor(iconPixels, 0x33FFFFFF);
		DrawUtil.recolor(labelPixels, 0xEE808080);
	}

	/** Returns true when every cell of the two boards matches */
	private boolean boardsMatch()
	{
		int size = Board.size;
		int i,j;

		for (i = 0; i < size; i++)
		{
			for (j = 0; j < size; j++)
			{

				// j is the column and i the row. The first differing cell ends the check.
				if (leftBoard.getCell(j, i) != rightBoard.getCell(j, i))
					return false;
			}
		}

		return true;
	}

	private void resetLevel()
	{
		movesInLevel = 0;
		score = 0;
		timeLeft = 240;
		// A new game starts at the size chosen in the options: size 4 gives level 2, and each
		// level-up then adds one cell.
		level = boardSize - 2;
		setBoardSize(boardSize);
	}

	private void setBoardSize(int size)
	{
		// Centers both boards with a 4 px gap, e.g. size 4 on width 176: left at (176 - 96) / 2 =
		// 40, right at 40 + 48 + 4 = 92. Any size outside 2..maxBoardSize, including below 2, is
		// replaced by maxBoardSize and shifted 1 px left.
		if (size >= 2 && size <= ScreenMetrics.maxBoardSize)
		{
			leftBoard.originX = (ScreenMetrics.width - (size * 12) * 2) / 2;
			rightBoard.originX = leftBoard.originX + size * 12 + 4;
			leftBoard.originY = ScreenMetrics.height / 2 - ((size * 12) / 2);
			rightBoard.originY = leftBoard.originY;
			leftBoard.resize(size);
			rightBoard.resize(size);
			leftBoard.clearCells();
		}
		else
		{
			//pratically don't get any bigger than this
			size = ScreenMetrics.maxBoardSize;
			leftBoard.originX = (ScreenMetrics.width - (size * 12) * 2) / 2 - 1;
			rightBoard.originX = leftBoard.originX + size * 12 + 4;
			leftBoard.originY = ScreenMetrics.height / 2 - ((size * 12) / 2);
			rightBoard.originY = leftBoard.originY;
			leftBoard.resize(size);
			rightBoard.resize(size);
			leftBoard.clearCells();
		}

	}

	private void drawNumber(Graphics g, int number, int x)
	{
		// Pads to six digits, e.g. 1234 -> "001234". Zero and negative values show as "000000".
		// This overwrites the shared textBuffer, so screens that display textBuffer (options, key
		// definition) must not draw numbers.
		if (number == 0 || number < 0)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("000000");
		}
		else if (number < 10 && number > 0)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("00000");
			textBuffer.append(number);
		}
		else if (number < 100 && number >= 10)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("0000");
			textBuffer.append(number);
		}
		else if (number < 1000 && number >= 100)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("000");
			textBuffer.append(number);
		}
		else if (number < 10000 && number >= 1000)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("00");
			textBuffer.append(number);
		}
		else if (number < 100000 && number >= 10000)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append("0");
			textBuffer.append(number);
		}
		else if (number < 1000000 && number >= 100000)
		{
			textBuffer.delete(0, textBuffer.length());
			textBuffer.append(number);
		}

		int numberLength = textBuffer.length();

		// For each digit in the text buffer, draw the digitSprite (int[])
		// "glyph"
		for (int i = 0; i < numberLength; i++)
		{
			char currentDigit = textBuffer.charAt(i);
			int digit = Character.digit(currentDigit, 10);
			// each glyph is 7x10 pixels, so the glyph of a digit starts at
			// digit*70
			g.drawRGB(digitSprites, 70 * digit, 7, x + 8 * (i), 2, 7, 10, true);
		}
	}

	private static void drawTimer(Graphics g)
	{
		int numberLength = timerText.length();

		// Draws the third label glyph (offset 140 = 2 * 70). The three timer digits take 3 * 8 =
		// 24 px, ending at the right edge.
		g.drawRGB(labelPixels, 140, 7, ScreenMetrics.width - 24 - 9, ScreenMetrics.height - 12, 7, 10, true);

		// For each digit in the timerText (string buffer) object, draw the
		// digitSprite (int[]) "glyph"
		for (int i = 0; i < numberLength; i++)
		{
			char currentDigit = timerText.charAt(i);
			int digit = Character.digit(currentDigit, 10);
			// each glyph is 7x10 pixels, so the glyph of a digit starts at
			// digit*70
			g.drawRGB(digitSprites, 70 * digit, 7, ScreenMetrics.width - 24 + (i) * 8, ScreenMetrics.height - 12, 7, 10, true);
		}
	}

	private static void drawLevel(Graphics g, int number)
	{
		levelText.delete(0, levelText.length());

		// Pads the level to two digits: 3 -> "03"; 10 and above print unchanged.
		if (number < 10)
			levelText.append("0");

		levelText.append(number);

		int numberLength = levelText.length();

		g.drawRGB(labelPixels, 0, 7, 1, 2, 7, 10, true);

		// For each digit in the levelText (string buffer) object, draw the sprite
		// (int[]) "glyph"
		for (int i = 0; i < numberLength; i++)
		{
			char currentDigit = levelText.charAt(i);
			int digit = Character.digit(currentDigit, 10);
			g.drawRGB(digitSprites, 70 * digit, 7, 10 + i * 8, 2, 7, 10, true);
		}
	}

	private static void drawIcon(Graphics g)
	{
		
		g.drawRGB(iconPixels, 0, 15, ScreenMetrics.width - 15, 0, 15, 15, true);
	}

	private static boolean isOnIcon(int x, int y)
	{
		//The top right corner is the check
		if ((x > ScreenMetrics.width - 15 && x < ScreenMetrics.width) && y > 0 && y < 15)
			return true;

		return false;
	}

	/** Saves the best score and the settings */
	private void saveScore() throws RecordStoreException, IOException
	{
		// Open up a recordstore (RMS).
		RecordStore rs = RecordStore.openRecordStore("CEREBRUM", true);

		// Create objects needed for the writing of data.
		ByteArrayOutputStream recordOutput = new ByteArrayOutputStream();
		DataOutputStream outputDataStream = new DataOutputStream(recordOutput);

		/*
		 * Stored record data:
		 * CEREBRUM(bestScore,boardSize,keyCodesUp,keyCodesDown,keyCodesLeft,
		 * keyCodesRight,keyCodesFire,keyCodesBack,keyCodesUndo,keyCodesSkip,
		 * touchEnabled)
		 */
		outputDataStream.writeInt(bestScore);
		outputDataStream.writeInt(boardSize);
		// up
		outputDataStream.writeInt(keyCodes[0]);
		// down
		outputDataStream.writeInt(keyCodes[1]);
		// left
		outputDataStream.writeInt(keyCodes[2]);
		// right
		outputDataStream.writeInt(keyCodes[3]);
		// fire
		outputDataStream.writeInt(keyCodes[4]);
		// back
		outputDataStream.writeInt(keyCodes[5]);
		// undo
		outputDataStream.writeInt(keyCodes[6]);
		// skip
		outputDataStream.writeInt(keyCodes[7]);
		// is touch support enabled?
		outputDataStream.writeBoolean(touchEnabled);

		// Flush the data to the buffer.
		outputDataStream.flush();

		// If records do not exist, add one
		if (rs.getNumRecords() == 0)
			rs.addRecord(recordOutput.toByteArray(), 0, recordOutput.toByteArray().length);
		else
			// If they do exist, set the first record to the data
			rs.setRecord(1, recordOutput.toByteArray(), 0, recordOutput.toByteArray().length);

		//close out the streams and record store
		outputDataStream.close();
		recordOutput.close();
		try
		{
			rs.closeRecordStore();
		}
		// Not that it will happen...
		catch (RecordStoreException e)
		{
		}
	}

	/** Saves the current game */
	private void saveGameState() throws RecordStoreException, IOException
	{
		// Open up a recordstore (RMS).
		RecordStore rs = RecordStore.openRecordStore("CEREBRUMGAME", true);

		// Create objects needed for the writing of data.
		ByteArrayOutputStream recordOutput = new ByteArrayOutputStream();
		DataOutputStream outputDataStream = new DataOutputStream(recordOutput);

		/*
		 * Stored record data: CEREBRUMGAME(level,score,movesInLevel,
		 * rightBoard.moveCount,seed,timeLeft,puzzlesSolved)
		 */
		outputDataStream.writeInt(level);
		outputDataStream.writeInt(score);
		outputDataStream.writeInt(movesInLevel);
		outputDataStream.writeInt(rightBoard.moveCount);
		outputDataStream.writeInt(rightBoard.seed);
		outputDataStream.writeInt(timeLeft);
		outputDataStream.writeInt(puzzlesSolved);

		// Flush the data to the buffer.
		outputDataStream.flush();

		// If records do not exist, add one
		if (rs.getNumRecords() == 0)
		{
			rs.addRecord(recordOutput.toByteArray(), 0, recordOutput.toByteArray().length);
		}
		else
		// If they do exist, set the first record to the data
		{
			rs.setRecord(1, recordOutput.toByteArray(), 0, recordOutput.toByteArray().length);
		}

		//close out the streams and record store
		outputDataStream.close();
		recordOutput.close();
		try
		{
			rs.closeRecordStore();
		}
		// Not that it will happen...
		catch (RecordStoreException e)
		{
		}
	}

	/** Loads the saved game, creating the record if there is none */
	private void loadGameState() throws RecordStoreException, IOException
	{
		// Open up a recordstore (RMS), or if it is empty, create a new one
		RecordStore rs = RecordStore.openRecordStore("CEREBRUMGAME", true);
		// An empty store first gets a record of the current values, so the loop below always finds
		// one to read.
		if (rs.getNumRecords() == 0)
			// If records do not exist, create and add one.
			saveGameState();

		// Loop through the records that do exist.
		for (int id = 1; id <= rs.getNumRecords(); id++)
		{
			if (rs.getRecordSize(id) > 0)
			{
				// Read the record with id of "id".
				ByteArrayInputStream gameState = new ByteArrayInputStream(rs.getRecord(id));
				DataInputStream gameStateData = new DataInputStream(gameState);

				// Retrieve every value in the exact same order they were
				// written.
				level = gameStateData.readInt();
				score = gameStateData.readInt();
				movesInLevel = gameStateData.readInt();
				// The move count goes to savedMoveCount, not to rightBoard, and is replayed by
				// restart when the game is resumed.
				savedMoveCount = gameStateData.readInt();
				rightBoard.seed = gameStateData.readInt();
				timeLeft = gameStateData.readInt();
				puzzlesSolved = gameStateData.readInt();

				gameStateData.close();
				gameState.close();

			}
		}
		try
		{
			rs.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}

	}
}
