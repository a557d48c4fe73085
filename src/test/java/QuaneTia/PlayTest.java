/*
 * Plays levels on one game switched once to keypad mode, checking launch and paddle movement,
 * brick scores, power-ups and their timer, laser shots, lost balls, game over, cleared levels, the
 * last level, and pause and back. Tests set a level's fields on the event thread, between frames,
 * then wait for later frames to play the result out.
 */
package QuaneTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest extends Emulator {
	@BeforeClass
	public static void startInKeypadMode() {
		start();
		toMainMenu();
		tap(116, 550);
		waitFor(() -> c.screenState == 10);
		tap(270, 320);
		waitFor(() -> c.screenState == 2);
	}

	@After
	public void backToMainMenu() {
		onEvents(() -> {
			c.paused = false;
			c.screenState = 2;
		});
	}

	// sends ball 0 straight up (dy < 0) or down from x, y
	static void send(GameLevel g, int x, int y, int dy) {
		// Between frames, so no step sees a half-placed ball; dx 0 keeps it moving straight.
		onEvents(() -> {
			g.launched = true;
			g.balls[0].x = x;
			g.balls[0].y = y;
			g.balls[0].dx = 0;
			g.balls[0].dy = dy;
		});
	}

	static void shoot(GameLevel g, int x, int y) {
		send(g, x, y, -8);
	}

	// holds ball 0 still, clear of paddle and bricks
	static void park(GameLevel g) {
		// With dy 0 the ball stays at 20, 300, touching neither bricks nor the paddle, and is
		// never lost.
		g.balls[0].x = 20;
		g.balls[0].y = 300;
		g.balls[0].dx = 0;
		g.balls[0].dy = 0;
	}

	@Test
	public void levelStartsOnFirstKeyAndPaddleFollowsKeysAndTaps() {
		GameLevel g = startLevel(1);
		assertEquals(40, g.brickCount);
		// Level 1 has 40 bricks; its first row starts at y 40 with a brown brick.
		waitFor(() -> screen(25, 45) == colour("/brickbro.png"));
		int restY = g.balls[0].y;
		int paddleX = g.paddlePos.x;
		// The first key only launches; holding 4 moves the paddle left, pressing at x 300 moves it
		// right until release.
		key(52);
		assertTrue(g.launched);
		assertEquals(paddleX, g.paddlePos.x);
		waitFor(() -> g.balls[0].y < restY - 50);
		onEvents(() -> c.keyPressed(52));
		waitFor(() -> g.paddlePos.x < paddleX - 30);
		onEvents(() -> c.keyReleased(52));
		int stopped = g.paddlePos.x;
		onEvents(() -> c.pointerPressed(300, 300));
		waitFor(() -> g.paddlePos.x > stopped + 30);
		onEvents(() -> c.pointerReleased(300, 300));
		assertFalse(c.movingRight);
	}

	@Test
	public void brokenBrickScoresByKindAndBallTurns() {
		GameLevel g = startLevel(1);
		shoot(g, 30, 200);
		// Bricks 30 and 20 share a column, so one shot breaks 30 for 50 and the next, bouncing
		// above it, breaks 20 for 200: 250.
		waitFor(() -> !g.bricks[30].active);
		assertEquals(50, c.score);
		assertTrue(g.balls[0].dy > 0);
		assertTrue(g.bricks[20].active);
		shoot(g, 30, 200);
		waitFor(() -> !g.bricks[20].active);
		assertEquals(50 + 200, c.score);
	}

	@Test
	public void caughtPowerUpsChangeBallOrPaddleUntilTheirTimeRunsOut() {
		GameLevel g = startLevel(1);
		int[] kinds = { 1, 3, 4, 5, 6 };
		for (int kind : kinds) {
			onEvents(() -> {
				g.launched = true;
				park(g);
				// Placed 20 pixels above the paddle and 30 in from its left end, the power-up
				// falls onto it; multi-ball gives 3 balls, 3 and 4 change the ball image, 5 and 6
				// set paddle states 2 and 3.
				g.powerUps[0].setPosition(g.paddlePos.x + 30, g.paddlePos.y - 20, kind);
			});
			waitFor(() -> g.powerUps[0].state == 0);
			assertEquals(kind == 1 ? 3 : 1, g.ballCount);
			assertSame(kind == 3 ? c.imgSmallBall : kind == 4 ? c.imgBigBall : c.imgBall, g.ballImage);
			assertEquals(kind == 5 ? 2 : kind == 6 ? 3 : 1, g.paddlePos.state);
			onEvents(() -> {
				g.ballCount = 1;
				// A timer of 2 ends the effect after two steps, restoring the normal ball and
				// paddle.
				g.balls[0].timer = 2;
			});
			waitFor(() -> g.balls[0].timer == 0);
			assertSame(c.imgBall, g.ballImage);
			assertEquals(1, g.paddlePos.state);
		}
	}

	@Test
	public void laserPaddleShotsBreakTheFirstBrickTheyMeet() {
		GameLevel g = startLevel(1);
		onEvents(() -> {
			// With 14, 24 and 34 gone, a ball from x 150 reaches brick 4, whose power-up, caught
			// by the paddle at 150, gives the laser paddle (state 4).
			g.bricks[14].active = g.bricks[24].active = g.bricks[34].active = false;
			g.paddlePos.x = 150;
		});
		shoot(g, 150, 200);
		waitFor(() -> !g.bricks[4].active);
		onEvents(() -> park(g));
		waitFor(() -> g.paddlePos.state == 4);
		onEvents(() -> g.paddlePos.x = 180);
		int score = c.score;
		tap(100, 300);
		assertEquals(1, g.shots[0].state);
		waitFor(() -> g.shots[0].state == 0 && g.shots[1].state == 0);
		// Brick 35 falls for 50 and 25 behind it for 200, while 15 remains.
		assertFalse(g.bricks[35].active);
		assertFalse(g.bricks[25].active);
		assertTrue(g.bricks[15].active);
		assertEquals(score + 50 + 200, c.score);
	}

	// sends ball 0 down past the paddle
	static void drop(GameLevel g) {
		// The paddle at the left edge lets a ball falling at x 300 pass.
		onEvents(() -> g.paddlePos.x = 0);
		send(g, 300, 500, 8);
	}

	@Test
	public void lostBallCostsALifeAndTheLastShowsGameOverAndKeepsTheHighScore() {
		onEvents(() -> c.highScore = 0);
		GameLevel g = startLevel(1);
		drop(g);
		waitFor(() -> g.lives == 2);
		// Lets the frame after newBall run, which rests the ball on the paddle; 10 is the ball
		// image's height.
		onEvents(() -> { });
		assertFalse(g.launched);
		assertEquals(g.paddlePos.y - 10, g.balls[0].y);
		// the frame that loses the last ball, painted here so that what it throws fails the test
		onEvents(() -> {
			g.lives = 1;
			c.score = 1200;
			g.launched = true;
			// With one life left, this step loses the last ball, saves 1200 as the high score and
			// opens screen 7.
			g.balls[0].y = c.getHeight();
			c.paint(Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
		});
		assertEquals(7, c.screenState);
		assertEquals(1200, c.highScore);
		assertEquals(1200, new SaveData().readScore());
	}

	// clears the level but for brick 0, which ball 0 then breaks
	static void clearLevel(GameLevel g) {
		onEvents(() -> {
			for (int i = 1; i < g.brickCount; i++)
				g.bricks[i].active = false;
		});
		// Ball 0 rises under brick 0, breaks it, and no brick is left, so the step clears the
		// level.
		shoot(g, g.bricks[0].x + 10, 300);
	}

	@Test
	public void clearedLevelUnlocksAndSavesTheNextAndNextLevelLoadsIt() {
		onEvents(() -> {
			c.unlockedLevels = 1;
			c.highScore = 0;
		});
		GameLevel g = startLevel(1);
		clearLevel(g);
		waitFor(() -> c.screenState == 8);
		int score = c.score;
		assertEquals(2, c.levelNumber);
		assertEquals(2, c.unlockedLevels);
		assertEquals(2, new SaveData().readUnlockedLevels());
		assertEquals(score, new SaveData().readScore());
		// Next level builds a new GameLevel with level 2's 20 bricks and keeps the score.
		tap(90, 450);
		assertEquals(4, c.screenState);
		assertNotSame(g, c.game);
		assertEquals(20, c.game.brickCount);
		assertEquals(score, c.score);
	}

	@Test
	public void clearingLevel24ShowsGameWonWithTheScore() {
		onEvents(() -> c.unlockedLevels = 24);
		GameLevel g = startLevel(24);
		clearLevel(g);
		onEvents(() -> c.score = 12300);
		waitFor(() -> c.screenState == 9);
		assertEquals(24, c.levelNumber);
		waitFor(() -> screen(115, 144) == colour("/fontstrip.png"));
	}

	@Test
	public void pauseShowsResumeAndMainMenuAndBackButtonLeaves() {
		GameLevel g = startLevel(1);
		// Fire launches, then -6 pauses and shows resume; a tap there resumes and the ball moves
		// again.
		key(53);
		key(-6);
		waitFor(() -> screen(90, 320) == colour("/resume.png"));
		int y = g.balls[0].y;
		tap(90, 320);
		assertFalse(c.paused);
		waitFor(() -> g.balls[0].y != y);
		key(-6);
		tap(270, 320);
		assertEquals(2, c.screenState);
		startLevel(1);
		// Holding back sets backHeld and shows the selected image; release leaves for the main
		// menu.
		onEvents(() -> c.pointerPressed(336, 580));
		assertEquals(1, c.game.backHeld);
		waitFor(() -> screen(336, 580) == colour("/rightsel.png"));
		onEvents(() -> c.pointerReleased(336, 580));
		assertEquals(2, c.screenState);
	}
}
