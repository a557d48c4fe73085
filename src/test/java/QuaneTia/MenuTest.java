/*
 * Drives the main menu, settings, high-score and level-select screens of one running game by taps
 * and keypad codes (52, 53, 54 are the digits 4, 5, 6). The @After returns to the main menu with
 * cursor 0 so each test starts there; other fields a test sets, such as unlockedLevels or the
 * control mode, carry over.
 */
package QuaneTia;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Emulator {
	@BeforeClass
	public static void startGame() {
		start();
		toMainMenu();
	}

	@After
	public void backToMainMenu() {
		onEvents(() -> {
			c.screenState = 2;
			c.cursor = 0;
		});
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndBackReturns() {
		// Each triple is a tap point and the screen it must open; 336, 616 is the back button,
		// which returns each to screen 2.
		int[][] buttons = { { 46, 520, 11 }, { 308, 520, 12 }, { 116, 550, 10 }, { 232, 607, 6 }, { 180, 609, 5 } };
		for (int[] b : buttons) {
			tap(b[0], b[1]);
			waitFor(() -> c.screenState == b[2]);
			tap(336, 616);
			assertEquals(2, c.screenState);
		}
	}

	@Test
	public void mainMenuKeysStepTheCursorWithinItsItemsAndFireOpens() {
		key(54);
		key(52);
		assertEquals(1, c.cursor);
		key(53);
		assertEquals(11, c.screenState);
		onEvents(() -> c.screenState = 2);
		// Eight presses right end at cursor 7, so the cursor stops at the last item rather than
		// wrapping.
		for (int i = 0; i < 8; i++)
			key(54);
		assertEquals(7, c.cursor);
		key(53);
		assertEquals(12, c.screenState);
		onEvents(() -> c.screenState = 2);
		key(52);
		key(52);
		key(52);
		key(53);
		assertEquals(5, c.screenState);
		key(-7);
		assertEquals(2, c.screenState);
	}

	@Test
	public void soundButtonSwitchesSoundOffAndOn() {
		tap(120, 607);
		waitFor(() -> screen(120, 607) == colour("/soundoff.png"));
		tap(120, 607);
		waitFor(() -> screen(120, 607) == colour("/soundon.png"));
	}

	@Test
	public void highScoreScreenShowsTheSavedScore() {
		// The score is written to the in-memory record store before the high-score screen reads
		// it; the font strip's colour shows digits drawn.
		onEvents(() -> new SaveData().appendScore("4321"));
		tap(232, 607);
		waitFor(() -> c.screenState == 6);
		waitFor(() -> screen(140, 320) == colour("/fontstrip.png"));
	}

	// the paddle's x after the first key of level 1 and then key 4
	static int paddleAfterKey4(Runnable choose) {
		tap(116, 550);
		waitFor(() -> c.screenState == 10);
		choose.run();
		waitFor(() -> c.screenState == 2);
		GameLevel g = startLevel(1);
		key(53);
		key(52);
		// Returns the paddle's shift from 150, where GameLevel centres a 60-pixel paddle on the
		// 360-pixel screen: 0 means key 4 did not move it.
		return g.paddlePos.x - (360 - 60) / 2;
	}

	@Test
	public void settingsChooseWhetherKeysMoveThePaddle() {
		// Keypad mode (270, 320) lets key 4 move the paddle; the other choice (90, 320) does not;
		// key -7 leaves the level.
		assertEquals(-5, paddleAfterKey4(() -> tap(270, 320)));
		key(-7);
		assertEquals(0, paddleAfterKey4(() -> tap(90, 320)));
		key(-7);
		// right, right and fire highlight and choose keypad
		assertEquals(-5, paddleAfterKey4(() -> {
			key(54);
			key(54);
			waitFor(() -> screen(270, 320) == colour("/keypadselect.png"));
			key(53);
		}));
	}

	@Test
	public void levelSelectRefusesLockedLevelsAndTurnsPages() {
		// With only level 1 unlocked, neither a tap on tile 2 nor fire opens a level: the screen
		// stays 5.
		onEvents(() -> c.unlockedLevels = 1);
		tap(180, 609);
		tap(102, 300);
		key(56);
		key(53);
		assertEquals(5, c.screenState);
		assertEquals(6, c.cursor);
		key(50);
		key(52);
		assertEquals(23, c.cursor);
		waitFor(() -> screen(35, 285) == colour("/lock.png"));
		tap(156, 624);
		waitFor(() -> screen(35, 285) == colour("/unlockselect.png"));
		tap(216, 624);
		assertEquals(12, c.cursor);
		waitFor(() -> screen(35, 285) == colour("/lock.png"));
		// Twelve steps right from cursor 12 wrap round to 0 on the first page.
		for (int i = 0; i < 12; i++)
			key(54);
		assertEquals(0, c.cursor);
		waitFor(() -> screen(35, 285) == colour("/unlockselect.png"));
	}

	@Test
	public void twoDigitTilesShowTheCursorAndAnswerTapsOverTheirFace() {
		onEvents(() -> c.unlockedLevels = 24);
		tap(180, 609);
		tap(156, 624);
		key(56);
		key(54);
		key(54);
		key(54);
		assertEquals(9, c.cursor);
		waitFor(() -> screen(204, 442) == colour("/unlockselect.png"));
		// Tile 10's image starts at x 204, so a tap 18 pixels inside still opens it.
		tap(222, 460);
		assertEquals(4, c.screenState);
		assertEquals(10, c.levelNumber);
	}
}
