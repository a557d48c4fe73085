/*
 * Drives every screen of a level-based game on one full-screen MIDP canvas: logo, ad screens, main
 * menu, level select, gameplay, pause overlay, result screens, settings, help and about.
 * screenState picks what paint draws and how the key and pointer handlers react. The handlers only
 * change fields; the run loop repaints without end, and the sleeps at the end of paint set the
 * frame rate and carry out delayed screen switches queued through transitionTimer and
 * nextScreenValue. Pointer presses only set highlight fields, and the matching release performs
 * the action. The constructor loads saved progress, images, three sound players and a remote ad
 * image, and each level is played through a freshly built GameLevel.
 */
package QuaneTia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so a thread can run the repaint loop; the CommandListener callback is empty.
 */
public final class QuaneTiaCanvas extends Canvas implements Runnable, CommandListener {
	private MIDlet midlet;

	/**
	 * Current screen: 1 logo, 2 main menu, 4 gameplay, 5 level select, 6 high score, 7 game-over
	 * image, 8 level-complete image, 9 game-win image, 10 control settings, 11 help, 12 about, 13
	 * ad shown before the menu, 14 ad shown before quitting.
	 */
	int screenState;

	/**
	 * -1 until the logo is left. paint sets 0 when it moves from the logo to screen 13, and the
	 * next paint sleeps 1.5 s and sets 1. A key or tap on the logo sets 1 directly.
	 */
	private int introPhase = -1;

	/**
	 * Toggled during gameplay by key code -6 or the pause button. While true, run stops every
	 * player on each pass and paint shows the resume / main menu overlay instead of the level.
	 */
	public boolean paused = false;

	/**
	 * X offset of digit d's glyph inside imgFontStrip; every glyph is 22 px wide, so the offset is
	 * 22 * d, e.g. digit 7 starts at 154.
	 */
	private static int[] digitOffsets = new int[] { 0, 22, 44, 66, 88, 110,
			132, 154, 176, 198 };

	/**
	 * Width of each digit glyph. drawLevelSlot adds these up to place successive digits side by
	 * side.
	 */
	private static int[] digitWidths = new int[] { 22, 22, 22, 22, 22, 22, 22,
			22, 22, 22 };

	private Image imgPlaySelect;

	private Image imgHighScoreSelect;

	private Image imgSoundOff;

	private Image imgSoundOffSelect;

	Image imgBackground;

	private Image imgSplash;

	Image img50pts;

	Image img100pts;

	private Image imgGameOver;

	Image img200pts;

	private Image imgNextLevel;

	private Image imgNextLevelSelect;

	private Image imgTryAgain;

	private Image imgTryAgainSelect;

	private Image imgMainMenu;

	private Image imgMainMenuSelect;

	private Image imgLevelComplete;

	private Image imgYouScored;

	private Image imgGameWin;

	/**
	 * Set by left/right keys or by touching the left or right half in keypad mode; cleared again
	 * on key release or touch release.
	 */
	boolean movingLeft = false;

	boolean movingRight = false;

	/**
	 * 5 while a movement key is down in keypad mode (each press also shifts the paddle by this
	 * much), 0 after release.
	 */
	public int moveSpeed = 0;

	/**
	 * Rebuilt from scratch whenever a level starts; screen 4 reads launched, paddlePos, shots and
	 * backHeld from it and calls its paint.
	 */
	GameLevel game;

	Image imgBall;

	private Image imgPlay;

	private Image imgHighScore;

	private Image imgSetting;

	private Image imgExit;

	private Image imgHighScoreTitle;

	private Image imgLevelSetting;

	Image imgLives;

	private Image imgPause;

	Image imgLevel;

	private Image imgResume;

	private Image imgResumeSelect;

	Image imgBigBall;

	Image imgSmallBall;

	Image imgBigSlider;

	Image imgSlider;

	Image imgSmallSlider;

	Image imgBrickRed;

	Image imgBrickBrown;

	private Image imgAboutBt;

	private Image imgAboutBtSelect;

	Image imgBullet;

	Image imgPowBrick;

	Image imgMultiBallPow;

	Image imgBulletPow;

	Image imgSmallBallPow;

	Image imgBigBallPow;

	Image imgBigSliderPow;

	Image imgSmallSliderPow;

	Image imgBlast1;

	Image imgBlast2;

	Image imgBlast3;

	Image imgBase;

	Image imgRight;

	Image imgRightSelect;

	private Image imgLogo;

	private Image imgUpSelect;

	private Image imgDownSelect;

	Image imgBrickOrange;

	Image imgBrickBlack;

	Image imgBrickYellow;

	Image imgBrickGreen;

	Image imgBrickBlue;

	private Image imgUp;

	private Image imgDown;

	private Image imgLock;

	private Image imgLockSelect;

	private Image imgUnlock;

	private Image imgUnlockSelect;

	private Image imgSensor;

	private Image imgSensorSelect;

	private Image imgKeypad;

	private Image imgKeypadSelect;

	private Image imgSettingSelect;

	private Image imgSettingTitle;

	Image imgMultiLaser;

	private Image imgHelp;

	private Image imgHelpBt;

	private Image imgHelpBtSelect;

	private Image imgSoundOn;

	private Image imgSoundSelect;

	private Image imgAbout;

	/**
	 * Stays null unless requestAd fully succeeds; paint and openStorePage both branch on that.
	 */
	private Image adImage;

	private String adRequestUrl;

	private Image imgDownload;

	private Image imgSkip;

	private Image imgAddFallback;

	private Image imgExitAdd;

	/**
	 * Countdown run by paint: a tap release sets 3, each frame subtracts one, and at 1 the screen
	 * switches to nextScreenValue, so the pressed highlight stays visible for a few frames.
	 */
	private int transitionTimer = 0;

	/**
	 * Highlight of the main-menu button on the pause overlay: 1 while pressed, 0 after release.
	 */
	private int selectedRight = 0;

	/**
	 * Highlight of the resume button on the pause overlay, set the same way as selectedRight.
	 */
	private int selectedLeft = 0;

	/**
	 * Highlight of the main-menu button on screen 9: 1 while pressed, 0 after release.
	 */
	private int gameWinSelection;

	/**
	 * On level select this highlights the up arrow; press sets 1, release clears it.
	 */
	private int leftArrowPressed;

	/**
	 * On level select this highlights the down arrow; press sets 1, release clears it.
	 */
	private int rightArrowPressed;

	/**
	 * Highlight of the bottom-right back button on screens 5, 6, 10, 11 and 12; set by a press on
	 * it and cleared at the start of every release.
	 */
	private int backPressed = 0;

	/**
	 * 1-based level to load, taken from cursor + 1 on keys or from the tapped tile plus 12 on the
	 * second page.
	 */
	public int levelNumber = 1;

	public int levelSelected = 0;

	/**
	 * Number of playable levels read from save data; level n is open when n <= unlockedLevels,
	 * e.g. with 3 only levels 1 to 3 respond.
	 */
	public int unlockedLevels = 1;

	/**
	 * Either 0 (slots 1–12) or 2 (slots 13–24). paint draws grid rows levelPage and levelPage + 1,
	 * so the value doubles as the first row index.
	 */
	private int levelPage = 0;

	public int pageOffset = 0;

	public int score;

	/**
	 * Set to 3 immediately before a GameLevel is built from the level select screen.
	 */
	public int levelLoadState = 0;

	/**
	 * Slot 0 receives the saved score when the canvas is built.
	 */
	public int[] highScores = new int[2];

	public int highScore;

	SpriteManager effects;

	/**
	 * Screen that paint switches to once transitionTimer runs down.
	 */
	private int nextScreenValue = 0;

	/**
	 * Selected button on screens 7 and 8: 1 left, 2 right, 0 none. Key handlers only toggle
	 * between 1 and 2, so from 0 a direction key changes nothing.
	 */
	private int menuChoice = 0;

	SaveData saveData;

	/**
	 * Index 0 plays ballcollision.wav, 1 audio2.wav and 2 shoot.wav; entries stay null if asset
	 * loading fails before they are made.
	 */
	public Player[] sounds;

	/**
	 * Always toggled together with soundOff. soundMuted picks the menu icon, and soundOff gates
	 * playSound.
	 */
	private int soundMuted = 0;

	/**
	 * Score shown on screen 6, re-read from storage each time that screen is entered.
	 */
	private int scoreValue;

	/**
	 * Keyboard selection whose range depends on the screen: 1–7 on the main menu, 0–23 on level
	 * select (0 is level 1), 1–2 in settings.
	 */
	public int cursor = 0;

	/**
	 * When true the key and touch handlers here never move the paddle; the settings screen sets it
	 * true for the sensor button and false for the keypad button.
	 */
	private boolean sensorMode = false;

	/**
	 * Appended to the ad request as parameter n so each request URL differs.
	 */
	private String cacheBuster;

	/**
	 * Ad zone sent as the zoneid parameter of the ad request.
	 */
	private String adZoneId = "100";

	/**
	 * Second matching URL in the ad response; the image that loadRemoteImage fetches.
	 */
	private String adImageUrl;

	/**
	 * First matching URL in the ad response; opened by openStorePage when the ad image loaded.
	 */
	private String adLinkUrl;

	/**
	 * Captured once in the constructor after full-screen mode is set; only the ad screens and
	 * handleBottomTap use it, other screens call getHeight each time.
	 */
	private int screenHeight;

	private int screenWidth;

	/**
	 * Top-left corners of the 12 visible level tiles, written by drawLevelSlot during paint and
	 * read by the level-select touch handlers; only entries 0–11 are used, and taps can only match
	 * after the grid has been painted once.
	 */
	private int[] tileX;

	private int[] tileY;

	/**
	 * 1 makes playSound stop every player instead of starting one; flipped together with
	 * soundMuted.
	 */
	private int soundOff;

	/**
	 * Builds all state before the first paint; ends with a blocking HTTP ad request, so
	 * construction waits on the network.
	 */
	public QuaneTiaCanvas(MIDlet app) throws IOException {
		midlet = app;
		menuChoice = 0;

		saveData = new SaveData();
		// First run: seed level "1", unlocked levels "1" and score "0" so the reads below always
		// find records.
		if (saveData.getRecordCount() == 0) {
			saveData.appendLevel("1");
			saveData.appendUnlockedLevels("1");
			saveData.appendScore("0");
		}
		unlockedLevels = saveData.readUnlockedLevels();
		highScore = saveData.readScore();
		highScores[0] = highScore;

		// Set before reading width and height so the stored sizes are those of the full-screen
		// canvas.
		setFullScreenMode(true);
		// 24 entries, though the level grid only ever writes and reads the first 12.
		tileX = new int[24];
		tileY = new int[24];

		// Start on the logo; paint moves on from it after the first frame.
		screenState = 1;
		screenWidth = getWidth();
		screenHeight = getHeight();

		// Sensor mode is the default, so keypad or touch steering only works after the player
		// chooses it in settings.
		sensorMode = true;
		// One try block covers every asset: the first image or player that fails stops all later
		// loads, leaves those fields null, prints the error and lets construction continue.
		try {
			img100pts = Image.createImage("/100pts.png");
			img200pts = Image.createImage("/200pts.png");
			img50pts = Image.createImage("/50pts.png");
			imgBall = Image.createImage("/ball.png");
			imgBigBall = Image.createImage("/bigball.png");
			imgMultiLaser = Image.createImage("/mlaser.png");
			imgLogo = Image.createImage("/manotech.png");
			imgBullet = Image.createImage("/bullet.png");
			imgExit = Image.createImage("/exit.png");
			imgBackground = Image.createImage("/bg.jpg");
			// Result discarded; this call only opens the resource, and the field for it is
			// assigned further down.
			Image.createImage("/powbrick.png");
			imgBigSlider = Image.createImage("/bigsilder.png");
			imgSmallSlider = Image.createImage("/smallsilder.png");
			imgFontStrip = Image.createImage("/fontstrip.png");
			imgGameOver = Image.createImage("/gameover.png");
			imgHighScore = Image.createImage("/highscore.png");
			imgHighScoreTitle = Image.createImage("/highscoretitle.png");
			imgLevelComplete = Image.createImage("/levelcomplete.png");
			imgMainMenu = Image.createImage("/mainmenu.png");
			imgMainMenuSelect = Image.createImage("/mainmenuselect.png");
			Image.createImage("/multiballpow.png");
			imgNextLevel = Image.createImage("/nextlevel.png");
			imgNextLevelSelect = Image.createImage("/nextlevelselect.png");
			imgPlay = Image.createImage("/play.png");
			imgPowBrick = Image.createImage("/powbrick.png");
			imgSetting = Image.createImage("/setting.png");
			imgSlider = Image.createImage("/slider.png");
			imgSmallBall = Image.createImage("/smallball.png");
			imgSplash = Image.createImage("/splash.jpg");
			imgTryAgain = Image.createImage("/tryagain.png");
			imgTryAgainSelect = Image.createImage("/tryagainselect.png");
			imgYouScored = Image.createImage("/youscored.png");
			imgLevelSetting = Image.createImage("/levelsetting.png");
			imgMultiBallPow = Image.createImage("/multiballpow.png");
			imgBulletPow = Image.createImage("/bulletpow.png");
			imgSmallBallPow = Image.createImage("/smallballpow.png");
			imgBigBallPow = Image.createImage("/bigballpow.png");
			imgBigSliderPow = Image.createImage("/bigsliderpow.png");
			imgSmallSliderPow = Image.createImage("/smallsiderpow.png");
			Image.createImage("/bulletpow.png");
			imgRight = Image.createImage("/right.png");
			imgRightSelect = Image.createImage("/rightsel.png");
			Image.createImage("/left.png");
			imgBrickRed = Image.createImage("/brickred.png");
			imgBrickBrown = Image.createImage("/brickbro.png");
			imgBrickYellow = Image.createImage("/brickyel.png");
			imgBrickGreen = Image.createImage("/brickgre.png");
			imgBrickOrange = Image.createImage("/brickora.png");
			imgBrickBlack = Image.createImage("/brickbla.png");
			imgBrickBlue = Image.createImage("/brickblu.png");
			imgLock = Image.createImage("/lock.png");
			imgUnlock = Image.createImage("/unlock.png");
			imgLockSelect = Image.createImage("/lockselect.png");
			imgUnlockSelect = Image.createImage("/unlockselect.png");
			imgBlast1 = Image.createImage("/blast1.png");
			imgBlast2 = Image.createImage("/blast2.png");
			imgBlast3 = Image.createImage("/blast3.png");
			imgBase = Image.createImage("/base.png");
			imgSensor = Image.createImage("/sensor.png");
			imgSensorSelect = Image.createImage("/sensorselect.png");
			imgKeypad = Image.createImage("/keypad.png");
			imgKeypadSelect = Image.createImage("/keypadselect.png");
			Image.createImage("/pause.png");
			Image.createImage("/lives.png");
			Image.createImage("/lives.png");
			imgUp = Image.createImage("/up.png");
			imgDown = Image.createImage("/down.png");
			imgUpSelect = Image.createImage("/upselect.png");
			imgDownSelect = Image.createImage("/downselect.png");
			imgGameWin = Image.createImage("/gamewin.png");
			imgLevel = Image.createImage("/level.png");
			imgLives = Image.createImage("/lives.png");
			imgSettingTitle = Image.createImage("/setttingtitle.png");
			imgSettingSelect = Image.createImage("/settingselect.png");
			imgPlaySelect = Image.createImage("/playselect.png");
			imgHighScoreSelect = Image.createImage("/highscoreselect.png");
			imgExitSelect = Image.createImage("/exitselect.png");

			imgAbout = Image.createImage("/about.png");
			imgHelp = Image.createImage("/help.png");
			imgHelpBt = Image.createImage("/helpbt.png");
			imgHelpBtSelect = Image.createImage("/helpbtselect.png");
			imgAboutBt = Image.createImage("/aboutbt.png");
			imgAboutBtSelect = Image.createImage("/aboutbtselect.png");

			imgSoundOn = Image.createImage("/soundon.png");
			imgSoundSelect = Image.createImage("/soundselect.png");
			imgSoundOffSelect = Image.createImage("/soundoffselect.png");
			imgSoundOff = Image.createImage("/soundoff.png");
			imgPause = Image.createImage("/pause.png");
			imgResume = Image.createImage("/resume.png");
			imgResumeSelect = Image.createImage("/resumeselect.png");
			imgDownload = Image.createImage("/download.png");
			imgSkip = Image.createImage("/skip.png");
			imgExitAdd = Image.createImage("/exitadd.png");
			imgAddFallback = Image.createImage("/add0.jpg");

			// Players are created here and only started later through playSound.
			sounds = new Player[3];

			sounds[0] = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/ballcollision.wav"), "audio/x-wav");

			sounds[1] = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/audio2.wav"), "audio/x-wav");

			sounds[2] = Manager.createPlayer(this.getClass()
					.getResourceAsStream("/shoot.wav"), "audio/x-wav");

		} catch (Exception e) {
			System.out.println("img not load________" + e);
		}
		// Runs synchronously; any network or parse failure leaves adImage null and the ad screens
		// fall back to imgAddFallback.
		requestAd();
		effects = new SpriteManager();
		Display.getDisplay(midlet);
		new BlankCanvas(this).hasPointerEvents();
	}

	/**
	 * Any key release on the logo skips to the main menu; in gameplay, releasing left or right
	 * stops paddle movement, and releasing key 5 or code 8 while the paddle is in state 4 sets
	 * both shots to state 1.
	 */
	protected final void keyReleased(int index) {
		// Taken from the key code before any remapping below, so a remapped key can still match
		// through its own game action.
		int gameAction = getGameAction(index);
		boolean flag = false;
		// Devices without game actions on the digit keys get their
		// QWERTY letters mapped to the keypad layout.
		if (getGameAction('0') == 0 && getGameAction('1') == 0
				&& getGameAction('2') == 0 && getGameAction('3') == 0
				&& getGameAction('4') == 0 && getGameAction('5') == 0
				&& getGameAction('6') == 0 && getGameAction('7') == 0
				&& getGameAction('8') == 0 && getGameAction('9') == 0) {
			// The first five tests do not look at flag; the later ones do, so once a code is
			// replaced no further mapping applies to it.
			if (index == 106) {
				index = '#';
				flag = true;
			}
			if (index == 117) {
				index = '*';
				flag = true;
			}
			if (index == 109) {
				index = '0';
				flag = true;
			}
			if (index == 114) {
				index = '1';
				flag = true;
			}
			if (index == 116) {
				index = '2';
				flag = true;
			}
			if (index == 121 && !flag) {
				index = '3';
				flag = true;
			}
			if (index == 102 && !flag) {
				index = '4';
				flag = true;
			}
			if (index == 103 && !flag) {
				index = '5';
				flag = true;
			}
			if (index == 104 && !flag) {
				index = '6';
				flag = true;
			}
			if (index == 118 && !flag) {
				index = '7';
				flag = true;
			}
			if (index == 98 && !flag) {
				index = '8';
				flag = true;
			}
			if (index == 110 && !flag)
				index = '9';
		}

		switch (screenState) {

		case 1:
			screenState = 2;
			introPhase = 1;
			break;
		case 4:
			// Clearing both flags and the speed stops the paddle for either direction key.
			if (index == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
				moveSpeed = 5;
				movingLeft = false;
				movingRight = false;
				moveSpeed = 0;
				break;
			}
			if (index == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
				moveSpeed = 5;
				movingLeft = false;
				movingRight = false;
				moveSpeed = 0;
				break;
			}
			if (index == 8 || index == Canvas.KEY_NUM5)
				if (game.paddlePos.state == 4) {
					game.shots[0].state = 1;
					game.shots[1].state = 1;
				}
			break;
		default:
			break;
		}
	}

	protected final void keyPressed(int index) {

		// Again taken before the letter remapping, so each test below accepts either the remapped
		// digit or the device's game action.
		int gameAction = getGameAction(index);
		boolean flag = false;
		// Devices without game actions on the digit keys get their
		// QWERTY letters mapped to the keypad layout.
		if (getGameAction('0') == 0 && getGameAction('1') == 0
				&& getGameAction('2') == 0 && getGameAction('3') == 0
				&& getGameAction('4') == 0 && getGameAction('5') == 0
				&& getGameAction('6') == 0 && getGameAction('7') == 0
				&& getGameAction('8') == 0 && getGameAction('9') == 0) {
			if (index == 106) {
				index = '#';
				flag = true;
			}
			if (index == 117) {
				index = '*';
				flag = true;
			}
			if (index == 109) {
				index = '0';
				flag = true;
			}
			if (index == 114) {
				index = '1';
				flag = true;
			}
			if (index == 116) {
				index = '2';
				flag = true;
			}
			if (index == 121 && !flag) {
				index = '3';
				flag = true;
			}
			if (index == 102 && !flag) {
				index = '4';
				flag = true;
			}
			if (index == 103 && !flag) {
				index = '5';
				flag = true;
			}
			if (index == 104 && !flag) {
				index = '6';
				flag = true;
			}
			if (index == 118 && !flag) {
				index = '7';
				flag = true;
			}
			if (index == 98 && !flag) {
				index = '8';
				flag = true;
			}
			if (index == 110 && !flag)
				index = '9';
		}
		// Only screen 4 reads launched or moves the paddle; the menus only move a cursor or switch
		// screens.
		switch (screenState) {

		case 1:
			screenState = 2;
			introPhase = 1;
			break;
		case 2:
			// Left moves the cursor down unless it is at 1, right moves it up unless it is at 7;
			// only when neither direction matched does fire act on the cursor.
			if (index != Canvas.KEY_NUM4 && gameAction != Canvas.LEFT) {
				if (index != Canvas.KEY_NUM6 && gameAction != Canvas.RIGHT) {
					if ((index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE)) {
						// Fire on the main menu: 1 help, 2 settings, 3 sound toggle, 4 level
						// select, 5 high score, 6 exit ad, 7 about.
						if (cursor == 1)
							screenState = 11;
						else if (cursor == 2) {
							screenState = 10;
							cursor = 0;
						} else if (cursor == 3) {
							// Both sound fields flip together so the menu icon and playSound's
							// gate stay in step.
							if (soundMuted == 0) {
								soundOff = 1;
								soundMuted = 1;
							} else {
								soundOff = 0;
								soundMuted = 0;
							}

						}

						else if (cursor == 4) {
							screenState = 5;
							cursor = 0;
						}

						else if (cursor == 5) {
							screenState = 6;
							// Re-read from storage so screen 6 shows the latest saved score, not
							// the one loaded at start.
							scoreValue = saveData.readScore();
							cursor = 1;
						}

						else if (cursor == 6) {
							screenState = 14;
						} else if (cursor == 7) {
							screenState = 12;
						}
					}
				} else if (cursor != 7) {
					cursor = cursor + 1;
					break;
				}
			} else if (cursor != 1) {
				cursor = cursor - 1;
				break;
			}
			break;
		case 4:
			// The first key press after a level starts only sets game.launched and is otherwise
			// consumed.
			if (!game.launched) {
				game.launched = true;
				break;
			}

			// In keypad mode each press also shifts the paddle 5 px at once, besides setting the
			// flags.
			if (!sensorMode) {
				if (index == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
					movingLeft = true;
					movingRight = false;
					moveSpeed = 5;
					game.paddlePos.x -= moveSpeed;
				} else if (index == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
					movingRight = true;
					movingLeft = false;
					moveSpeed = 5;
					game.paddlePos.x += moveSpeed;
				}

			}
			// Key code -7 leaves straight for the main menu; game is kept, not cleared.
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			// Key code -6 flips between paused and running.
			if (index == -6)
				if (!paused)
					paused = true;
				else
					paused = false;

			// With the paddle in state 4 and both shots idle, a key press fires a pair: one shot
			// at the paddle's x and one imgMultiLaser.getWidth() to its right, both at the
			// paddle's y.
			if (game.paddlePos.state == 4) {
				if (game.shots[0].state == 0 && game.shots[1].state == 0) {
					game.shots[0].state = 1;
					game.shots[1].state = 1;
					game.shots[0].x = game.paddlePos.x;
					game.shots[1].x = game.paddlePos.x
							+ imgMultiLaser.getWidth();
					game.shots[0].y = game.paddlePos.y;
					game.shots[1].y = game.paddlePos.y;
				}
			}
			break;
		case 5:
			// Level select keys move through 24 positions, 6 per row: left/right step 1 and
			// up/down step 6, both wrapping, and levelPage follows the cursor (0 below 12, 2 from
			// 12).
			if (index != Canvas.KEY_NUM4 && gameAction != Canvas.LEFT) {
				if (index != Canvas.KEY_NUM6 && gameAction != Canvas.RIGHT) {
					if (index != Canvas.KEY_NUM2 && gameAction != Canvas.UP) {
						if (index != Canvas.KEY_NUM8 && gameAction != Canvas.DOWN) {
							// Only unlocked levels start: with unlockedLevels 3, cursor 2 loads
							// level 3 but cursor 3 does nothing.
							if ((index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE))
								if (cursor < unlockedLevels) {
									levelNumber = cursor + 1;
									levelLoadState = 3;
									try {
										game = new GameLevel(this);
									} catch (IOException e) {
										e.printStackTrace();
									}
									game.launched = false;
									screenState = 4;
								}
						} else if (cursor < 18) {
							cursor = cursor + 6;
							if (cursor > 11)
								levelPage = 2;

						} else {
							cursor = 0;
							levelPage = 0;
						}
					} else if (cursor > 5) {
						cursor = cursor - 6;
						if (cursor < 12)
							levelPage = 0;

					} else {
						cursor = 23;
						levelPage = 2;
					}
				} else if (cursor < 23) {
					cursor = cursor + 1;
					if (cursor > 11)
						levelPage = 2;

				} else {
					cursor = 0;
					levelPage = 0;
				}
			} else if (cursor > 0) {
				cursor = cursor - 1;
				if (cursor < 12)
					levelPage = 0;

			} else {
				cursor = 23;
				levelPage = 2;
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		case 6:
			if (index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				screenState = 2;
				cursor = 0;
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		// Game-over screen: fire goes to level select for choice 1 or the main menu for choice 2,
		// then resets the choice to 1; the up and down tests each toggle between 1 and 2.
		case 7:
			if (index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				if (menuChoice == 1) {
					screenState = 5;
				} else if (menuChoice == 2) {
					screenState = 2;
				}
				menuChoice = 1;
			} else if (index == Canvas.KEY_NUM8 || gameAction == Canvas.UP) {
				if (menuChoice == 1) {
					menuChoice = 2;
				} else if (menuChoice == 2) {
					menuChoice = 1;
				}

			} else if (index == Canvas.KEY_NUM2 || gameAction == Canvas.DOWN) {
				if (menuChoice == 1) {
					menuChoice = 2;
				} else if (menuChoice == 2) {
					menuChoice = 1;
				}
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		// Level-complete screen: any of the four directions toggles between the two buttons, and
		// fire acts on the choice.
		case 8:
			if (index != Canvas.KEY_NUM4 && gameAction != Canvas.LEFT) {
				if (index != Canvas.KEY_NUM6 && gameAction != Canvas.RIGHT) {
					if (index != Canvas.KEY_NUM2 && gameAction != Canvas.UP) {
						if (index != Canvas.KEY_NUM8 && gameAction != Canvas.DOWN) {
							if ((index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE))
								if (menuChoice == 1) {
									try {
										game = new GameLevel(this);
									} catch (IOException e) {
										e.printStackTrace();
									}
									screenState = 4;
									cursor = 0;
								} else if (menuChoice == 2) {
									cursor = 0;
									screenState = 2;
								}
						} else if (menuChoice == 2) {
							menuChoice = 1;
						} else if (menuChoice == 1) {
							menuChoice = 2;
						}
					} else if (menuChoice == 2) {
						menuChoice = 1;
					} else if (menuChoice == 1) {
						menuChoice = 2;
					}
				} else if (menuChoice == 2) {
					menuChoice = 1;
				} else if (menuChoice == 1) {
					menuChoice = 2;
				}
			} else if (menuChoice == 2) {
				menuChoice = 1;
			} else if (menuChoice == 1) {
				menuChoice = 2;
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		case 9:
			if (index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				screenState = 2;
				cursor = 0;
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		// Settings: left always selects 1, right goes 0 to 1 and 1 to 2, and fire applies the
		// choice and returns to the menu.
		case 10:
			if (index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				// cursor 1 selects sensor mode and 2 selects keypad mode.
				if (cursor == 1) {
					sensorMode = true;
					screenState = 2;
					cursor = 0;
				} else if (cursor == 2) {
					sensorMode = false;
					screenState = 2;
					cursor = 0;
				}
			} else if (index == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
				cursor = 1;
			} else if (index == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
				if (cursor == 1)
					cursor = 2;
				else if (cursor == 0) {
					cursor = 1;
				}
			}
			if (index == -7 || gameAction == -7) {
				screenState = 2;
				cursor = 0;
			}
			break;
		case 3:
			if (index == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
				screenState = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Releases perform the action of the button under the pointer; the matching press only
	 * highlighted it. Some buttons switch at once, others queue a switch through transitionTimer.
	 */
	public final void pointerReleased(int x, int y) {
		// Cleared on every release so the back highlight never outlives the touch.
		backPressed = 0;
		switch (screenState) {
		case 2:
			// Clears the highlight the press set, before any button acts.
			cursor = 0;
			// Each hit box repeats the position paint uses for that button, so moving a button in
			// paint requires the same change here and in pointerPressed.
			if (hitTest(x, y, imgHelpBt.getWidth() / 3, getHeight()
					- (imgHelpBt.getHeight() * 3) + 20, imgHelpBt.getWidth(),
					imgHelpBt.getHeight())) {
				screenState = 11;
				cursor = 0;
			}
			if (hitTest(x, y, getWidth() - imgAboutBt.getWidth()
					- imgAboutBt.getWidth() / 2 + 4, getHeight()
					- (imgHelpBt.getHeight() * 3) + 20, imgAboutBt.getWidth(),
					imgAboutBt.getHeight())) {
				screenState = 12;
				cursor = 0;
			}
			// Settings opens through the delayed transition rather than at once.
			if (hitTest(x, y, imgSettingSelect.getWidth() + 20, getHeight()
					- (imgSettingSelect.getHeight() << 1) + 6,
					imgSettingSelect.getWidth(), imgSettingSelect.getHeight())) {
				cursor = 0;
				nextScreenValue = 10;
				transitionTimer = 3;
				break;
			}
			// Toggles both sound fields together, like fire on cursor 3.
			if (hitTest(x, y, imgSoundOn.getWidth() << 1, getHeight()
					- imgSoundOn.getHeight() - imgSoundOn.getHeight() / 2 + 15,
					imgSoundOn.getWidth(), imgSoundOn.getHeight())) {
				cursor = 0;
				if (soundMuted == 0) {
					soundOff = 1;
					soundMuted = 1;
				} else {
					soundOff = 0;
					soundMuted = 0;
				}
				break;
			}
			if (hitTest(x, y, getWidth() / 2 - imgPlay.getWidth() / 2,
					getHeight() - imgPlay.getHeight() - 3, imgPlay.getWidth(),
					imgPlay.getHeight())) {
				cursor = 0;
				screenState = 5;
				cursor = 0;
				break;
			}
			// Score is read now, before the delayed switch to screen 6.
			if (hitTest(x, y, getWidth() - imgHighScore.getWidth() * 3 - 8,
					getHeight() - imgHighScore.getHeight()
							- imgHighScore.getHeight() / 2 + 15,
					imgHighScore.getWidth(), imgHighScore.getHeight())) {
				cursor = 0;
				scoreValue = saveData.readScore();
				nextScreenValue = 6;
				transitionTimer = 3;
				break;
			}
			// Exit goes to the exit ad; quitting only happens from that screen.
			if (hitTest(x, y, getWidth() - (imgExit.getWidth() << 1) - 22,
					getHeight() - (imgExit.getHeight() << 1) - 2,
					imgExit.getWidth(), imgExit.getHeight())) {
				cursor = 0;
				screenState = 14;
			}
			break;

		case 4:
			// The two halves cover the whole screen, so one of the first two branches runs on
			// every release; the back and pause checks come after it.
			if (!paused) {
				game.backHeld = 0;
				if (hitTest(x, y, 0, 0, getWidth() / 2, getHeight())) {
					movingLeft = false;
					movingRight = false;
					moveSpeed = 0;
					// A release on either half fires a shot pair in the same way as keyPressed
					// when the paddle is in state 4 and both shots are idle.
					if (game.paddlePos.state == 4 && game.shots[0].state == 0
							&& game.shots[1].state == 0) {
						game.shots[0].state = 1;
						game.shots[1].state = 1;
						game.shots[0].x = game.paddlePos.x;
						game.shots[1].x = game.paddlePos.x
								+ imgMultiLaser.getWidth();
						game.shots[0].y = game.paddlePos.y;
						game.shots[1].y = game.paddlePos.y;
						// Any exception from playing the shot sound is ignored so firing still
						// goes ahead.
						try {
							playSound(2);
						} catch (Exception e) {
						}
					}
				} else if (hitTest(x, y, getWidth() / 2, 0, getWidth() / 2,
						getHeight())) {
					movingLeft = false;
					movingRight = false;
					moveSpeed = 0;
					if (game.paddlePos.state == 4 && game.shots[0].state == 0
							&& game.shots[1].state == 0) {
						game.shots[0].state = 1;
						game.shots[1].state = 1;
						game.shots[0].x = game.paddlePos.x;
						game.shots[1].x = game.paddlePos.x
								+ imgMultiLaser.getWidth();
						game.shots[0].y = game.paddlePos.y;
						game.shots[1].y = game.paddlePos.y;
						try {
							playSound(2);
						} catch (Exception e) {
						}
					}
				}
				// The back button sits above imgBase at the bottom right and goes to the main
				// menu.
				if (hitTest(x, y, getWidth() - imgRight.getWidth(),
						getHeight() - (imgRight.getHeight() + imgBase.getHeight()),
						imgRight.getWidth(), imgRight.getHeight())) {
					game.backHeld = 0;
					screenState = 2;
					cursor = 0;
				}
				// The pause button sits above imgBase at the bottom left.
				if (hitTest(x, y, 0, getHeight() - imgPause.getHeight()
						- imgBase.getHeight(), imgPause.getWidth(),
						imgPause.getHeight())
						&& !paused) {
					paused = true;
				}
				break;
			}
			// Pause overlay: the left hit box uses imgSensor's size at a quarter of the width and
			// resumes; the right one uses imgKeypad's size at three quarters and returns to the
			// menu.
			selectedLeft = 0;
			selectedRight = 0;
			if (hitTest(x, y, getWidth() / 4 - imgSensor.getWidth() / 2,
					getHeight() / 2 - imgSensor.getHeight() / 2,
					imgSensor.getWidth(), imgSensor.getHeight())) {
				paused = false;
				selectedLeft = 0;
				repaint();
				break;
			}
			if (hitTest(x, y, getWidth() * 3 / 4 - imgKeypad.getWidth() / 2,
					getHeight() / 2 - imgKeypad.getHeight() / 2,
					imgKeypad.getWidth(), imgKeypad.getHeight())) {
				paused = false;
				repaint();
				game.backHeld = 0;
				screenState = 2;
				cursor = 0;
			}
			break;

		case 5:
			leftArrowPressed = 0;
			rightArrowPressed = 0;
			backPressed = 0;
			// Checks the 12 visible tiles; i < unlockedLevels compares the page-local index, and
			// the level number check below applies the page.
			for (int i = 0; i < 12; i++) {
				if (hitTest(x, y, tileX[i], tileY[i], imgUnlock.getWidth(),
						imgUnlock.getHeight()) && i < unlockedLevels) {
					levelLoadState = 3;
					levelNumber = i + 1;
					// On the second page tile i is level i + 13, e.g. tile 1 is level 14, which
					// loads only if unlockedLevels is at least 14.
					if (levelPage > 1)
						levelNumber += 12;
					if (levelNumber <= unlockedLevels) {
						try {
							game = new GameLevel(this);
						} catch (IOException e) {
							e.printStackTrace();
						}
						game.launched = false;
						cursor = 0;
						screenState = 4;
					}
				}
			}
			// The up arrow returns to page 0 and resets the cursor to the first level.
			if (hitTest(x, y, getWidth() / 2 - 40, getHeight()
					- imgUp.getHeight(), imgUp.getWidth(), imgDown.getHeight())) {
				leftArrowPressed = 0;
				if (levelPage > 1) {
					levelPage = 0;
					cursor = 0;
				}
			}
			// The down arrow shows page 2 and puts the cursor on level 13.
			if (hitTest(x, y, getWidth() / 2 + 20, getHeight()
					- imgUp.getHeight(), imgUp.getWidth(), imgDown.getHeight())) {
				rightArrowPressed = 0;
				if (levelPage < 2) {
					levelPage = 2;
					cursor = 12;
				}
				break;
			}
			if (hitTest(x, y, getWidth() - imgRight.getWidth(), getHeight()
					- imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 0;
				screenState = 2;
				cursor = 0;
			}
			break;
		case 6:
			gameWinSelection = 0;
			backPressed = 0;
			if (hitTest(x, y, getWidth() - imgRight.getWidth(), getHeight()
					- imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 0;
				screenState = 2;
				cursor = 0;
			}
			break;
		// Try again goes back to level select through the delayed transition.
		case 7:
			if (hitTest(x, y, getWidth() / 4 - imgTryAgain.getWidth() / 2,
					getHeight() / 2, imgTryAgain.getWidth(),
					imgTryAgain.getHeight())) {
				menuChoice = 0;
				nextScreenValue = 5;
				transitionTimer = 3;
				break;
			}
			if (hitTest(x, y, getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2,
					getHeight() / 2, imgTryAgain.getWidth(),
					imgTryAgain.getHeight())) {
				menuChoice = 0;
				nextScreenValue = 2;
				transitionTimer = 3;
			}
			break;
		// Next level builds the GameLevel and enters gameplay at once; main menu uses the delayed
		// transition, which resets cursor to 0 when it fires.
		case 8:
			menuChoice = 0;
			if (hitTest(x, y, getWidth() / 4 - imgNextLevel.getWidth() / 2,
					getHeight() * 2 / 3, imgNextLevel.getWidth(),
					imgNextLevel.getHeight())) {
				menuChoice = 0;
				try {
					game = new GameLevel(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				screenState = 4;
				cursor = 0;
				break;
			}
			if (hitTest(x, y, getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2,
					getHeight() * 2 / 3, imgMainMenu.getWidth(),
					imgMainMenu.getHeight())) {
				menuChoice = 0;
				nextScreenValue = 2;
				transitionTimer = 3;
				cursor = 1;
			}
			break;
		case 9:
			gameWinSelection = 0;
			if (hitTest(x, y, getWidth() / 2 - imgMainMenu.getWidth() / 2,
					getHeight() - 2 * imgMainMenu.getHeight(),
					imgMainMenu.getWidth(), imgMainMenu.getHeight())) {
				cursor = 1;
				gameWinSelection = 0;
				nextScreenValue = 2;
				transitionTimer = 3;
			}
			break;
		// Choosing sensor or keypad stores the mode and returns to the main menu after the delay.
		case 10:
			backPressed = 0;
			cursor = 0;
			if (hitTest(x, y, getWidth() / 4 - imgSensor.getWidth() / 2,
					getHeight() / 2 - imgSensor.getHeight() / 2,
					imgSensor.getWidth(), imgSensor.getHeight())) {
				cursor = 0;
				sensorMode = true;
				nextScreenValue = 2;
				transitionTimer = 3;
				break;
			}
			if (hitTest(x, y, getWidth() * 3 / 4 - imgKeypad.getWidth() / 2,
					getHeight() / 2 - imgKeypad.getHeight() / 2,
					imgKeypad.getWidth(), imgKeypad.getHeight())) {
				sensorMode = false;
				cursor = 0;
				nextScreenValue = 2;
				transitionTimer = 3;
				break;
			}
			if (hitTest(x, y, getWidth() - imgRight.getWidth(), getHeight()
					- imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 0;
				screenState = 2;
				cursor = 0;
			}
			break;
		case 11:
			backPressed = 0;
			if (hitTest(x, y, getWidth() - imgRight.getWidth(), getHeight()
					- imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 1;
				screenState = 2;
				cursor = 0;
			}
			break;
		case 12:
			backPressed = 0;
			if (hitTest(x, y, getWidth() - imgRight.getWidth(), getHeight()
					- imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				screenState = 2;
				cursor = 0;
			}
			break;
		// Both ad screens share one handler; it tells them apart by screenState.
		case 13:
		case 14:
			handleBottomTap(2, x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Presses only set highlight fields such as cursor, menuChoice and backPressed; apart from
	 * skipping the logo and the gameplay input, the action waits for pointerReleased.
	 */
	public final void pointerPressed(int x, int y) {

		switch (screenState) {
		default:
			break;
		// Any tap on the logo skips straight to the main menu.
		case 1:
			screenState = 2;
			cursor = 0;
			introPhase = 1;
			break;
		// Cursor values match the fire actions of keyPressed: 1 help, 7 about, 2 settings, 3
		// sound, 4 play, 5 high score, 6 exit.
		case 2:
			if (hitTest(x, y, imgHelpBt.getWidth() / 3, getHeight()
					- (imgHelpBt.getHeight() * 3) + 20, imgHelpBt
					.getWidth(), imgHelpBt.getHeight())) {
				cursor = 1;
			}
			if (hitTest(
					x,
					y,
					getWidth()
							- imgAboutBt.getWidth()
							- imgAboutBt.getWidth()
							/ 2
							+ 4,
					getHeight() - (imgHelpBt.getHeight() * 3) + 20,
					imgAboutBt.getWidth(),
					imgAboutBt.getHeight())) {
				cursor = 7;
			}
			if (hitTest(x, y, imgSettingSelect.getWidth() + 20,
					getHeight() - (imgSettingSelect.getHeight() << 1)
							+ 6, imgSettingSelect.getWidth(),
					imgSettingSelect.getHeight())) {
				cursor = 2;
				break;
			}

			int soundY = getHeight() - imgSoundOn.getHeight() / 2
					- imgSoundOn.getHeight() + 15;
			if (hitTest(x, y, imgSoundOn.getWidth() << 1, soundY,
					imgSoundOn.getWidth(), imgSoundOn.getHeight())) {
				cursor = 3;
				break;
			}

			int playX = getWidth() / 2 - imgPlay.getWidth() / 2;
			int playY = (getHeight() - imgPlay.getHeight()) - 3;
			if (hitTest(x, y, playX, playY, imgPlay.getWidth(),
					imgPlay.getHeight())) {
				cursor = 4;
				break;
			}

			int highScoreX = getWidth() - imgHighScore.getWidth() * 3 - 8;
			int highScoreY = (getHeight() - imgHighScore.getHeight())
					- imgHighScore.getHeight() / 2 + 15;
			if (hitTest(x, y, highScoreX, highScoreY, imgHighScore.getWidth(),
					imgHighScore.getHeight())) {
				cursor = 5;
				break;
			}

			int exitX = getWidth() - (imgExit.getWidth() << 1) - 22;
			int exitY = (getHeight() - (imgExit.getHeight() << 1)) - 2;
			if (hitTest(x, y, exitX, exitY, imgExit.getWidth(),
					imgExit.getHeight()))
				cursor = 6;
			break;

		case 3:
			((GameCanvas) null).pointerPressed(x, y);
			repaint();
			break;

		// Pressing the bottom-right button sets game.backHeld to 1. Releasing on it goes back to the
		// main menu.
		case 4:
			// Unlike a key press, the first touch launches and also goes on to process the touch.
			if (!paused) {
				if (!game.launched)
					game.launched = true;

				if (hitTest(x, y,
						getWidth() - imgRight.getWidth(),
						getHeight() - (imgRight.getHeight() + imgBase.getHeight()),
						imgRight.getWidth(), imgRight.getHeight())) {
					game.backHeld = 1;
				}
				else {
					// In keypad mode holding the left or right half steers until release clears
					// the flags.
					if (!sensorMode) {
						if (hitTest(x, y, 0, 0, getWidth() / 2, getHeight())) {
							movingLeft = true;
							movingRight = false;
						} else if (hitTest(x, y, getWidth() / 2, 0,
								getWidth() / 2, getHeight())) {
							movingRight = true;
							movingLeft = false;
						}
					}
				}
			} else {
				// While paused a press only highlights resume or main menu; the release acts.
				if (hitTest(x, y, getWidth() / 4 - imgSensor.getWidth() / 2,
						getHeight() / 2 - imgSensor.getHeight() / 2,
						imgSensor.getWidth(), imgSensor.getHeight())) {
					selectedLeft = 1;
					repaint();
				} else if (hitTest(x, y, getWidth() * 3 / 4
						- imgKeypad.getWidth() / 2, getHeight() / 2
						- imgKeypad.getHeight() / 2, imgKeypad.getWidth(),
						imgKeypad.getHeight())) {
					selectedRight = 1;
					repaint();
				}
			}
			break;

		case 5:
			// Sets the cursor to the tile's level index (plus 12 on the second page), and only for
			// unlocked levels.
			for (int i = 0; i < 12; i++) {
				if (hitTest(x, y, tileX[i], tileY[i], imgUnlock.getWidth(),
						 imgUnlock.getHeight())) {
					int level = levelPage > 1 ? i + 12 : i;
					if (level < unlockedLevels)
						cursor = level;
				}
			}
			if (hitTest(x, y, getWidth() / 2 - 40, getHeight()
					- imgUp.getHeight(), imgUp.getWidth(), imgDown.getHeight()))
				leftArrowPressed = 1;

			if (hitTest(x, y, getWidth() / 2 + 20, getHeight()
					- imgUp.getHeight(), imgUp.getWidth(), imgDown.getHeight())) {
				rightArrowPressed = 1;
				break;
			}
			if (hitTest(x,
					y,
					getWidth() - imgRight.getWidth(),
					getHeight() - imgRight.getHeight(), imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 1;
			}
			break;
		case 6: {
			int backX = getWidth() - imgRight.getWidth();
			int backY = getHeight() - imgRight.getHeight();
			if (hitTest(x, y, backX, backY, imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 1;
				break;
			}
			break;
		}
		case 7: {
			int buttonX = getWidth() / 4 - imgTryAgain.getWidth() / 2;
			int buttonY = getHeight() / 2;
			if (hitTest(x, y, buttonX, buttonY, imgTryAgain.getWidth(),
					imgTryAgain.getHeight())) {
				menuChoice = 1;
				break;
			}
			buttonX = getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2;
			if (hitTest(x, y, buttonX, buttonY, imgTryAgain.getWidth(),
					imgTryAgain.getHeight())) {
				menuChoice = 2;
			}
			break;
		}
		case 8: {
			int buttonX = getWidth() / 4 - imgNextLevel.getWidth() / 2;
			int buttonY = getHeight() * 2 / 3;
			if (hitTest(x, y, buttonX, buttonY, imgNextLevel.getWidth(),
					imgNextLevel.getHeight())) {
				menuChoice = 1;
				break;
			}
			buttonX = getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2;
			if (hitTest(x, y, buttonX, buttonY, imgMainMenu.getWidth(),
					imgMainMenu.getHeight())) {
				menuChoice = 2;
			}
			break;
		}
		case 9: {
			int buttonX = getWidth() / 2 - imgMainMenu.getWidth() / 2;
			int buttonY = getHeight() - 2 * imgMainMenu.getHeight();
			if (hitTest(x, y, buttonX, buttonY, imgMainMenu.getWidth(),
					imgMainMenu.getHeight())) {
				gameWinSelection = 1;
				break;
			}
			int backX = getWidth() - imgRight.getWidth();
			int backY = getHeight() - imgRight.getHeight();
			if (hitTest(x, y, backX, backY, imgRight.getWidth(),
					imgRight.getHeight())) {
				backPressed = 1;
			}
			break;
		}
		case 10: {
			int buttonX = getWidth() / 4 - imgSensor.getWidth() / 2;
			int buttonY = getHeight() / 2 - imgSensor.getHeight() / 2;
			if (hitTest(x, y, buttonX, buttonY, imgSensor.getWidth(),
					imgSensor.getHeight())) {
				cursor = 1;
				break;
			}
			buttonX = getWidth() * 3 / 4 - imgKeypad.getWidth() / 2;
			buttonY = getHeight() / 2 - imgKeypad.getHeight() / 2;
			if (hitTest(x, y, buttonX, buttonY, imgKeypad.getWidth(),
					imgKeypad.getHeight())) {
				cursor = 2;
				break;
			}
			buttonX = getWidth() - imgRight.getWidth();
			buttonY = getHeight() - imgRight.getHeight();
			if (hitTest(x, y, buttonX, buttonY, imgRight.getWidth(), imgRight.getHeight())) {
				backPressed = 1;
			}
			break;
		}
		case 11: {
			int backX = getWidth() - imgRight.getWidth();
			int backY = getHeight() - imgRight.getHeight();
			if (hitTest(x, y, backX, backY, imgRight.getWidth(), imgRight.getHeight())) {
				backPressed = 1;
				break;
			}
			break;
		}
		case 12: {
			int backX = getWidth() - imgRight.getWidth();
			int backY = getHeight() - imgRight.getHeight();
			if (hitTest(x, y, backX, backY, imgRight.getWidth(), imgRight.getHeight())) {
				backPressed = 1;
			}
			break;
		}
		case 13:
		case 14:
			handleBottomTap(2, x, y);
			break;
		}

	}

	/**
	 * Repaints and then blocks the calling thread for one second, unless the game is paused.
	 */
	public final void pauseBriefly() throws InterruptedException {
		if (!paused) {
			repaint();
			Thread.sleep(1000L);
		}
	}

	/**
	 * Edges are excluded: for a box at left 10 with width 20, x must be 11 to 29, and the same
	 * applies vertically.
	 */
	private static boolean hitTest(int pointerX, int pointerY, int rectLeft,
			int rectTop, int rectWidth, int rectHeight) {
		if ((pointerX > rectLeft && pointerX < rectLeft + rectWidth)
				&& (pointerY > rectTop && pointerY < rectTop + rectHeight))
			return true;
		else
			return false;
	}

	/**
	 * Draws a lock or unlock tile with its number for slots below 30, or a bare number for 30 and
	 * up, which is how scores are shown. On every screen except gameplay, slots below 30 also
	 * record the tile's top-left in tileX/tileY. The level-select touch handlers use those entries
	 * as hit boxes.
	 */
	void drawLevelSlot(Graphics graphics, int slotIndex, int centerX,
			int centerY, boolean locked) {
		// Slots 1–9 outside gameplay: the tile goes 20 px up and left of the centre and its corner
		// is stored at index slotIndex - 1.
		if (slotIndex > 0 && slotIndex < 10 && screenState != 4) {
			tileX[slotIndex - 1] = centerX - 20;
			tileY[slotIndex - 1] = centerY - 20;
			if (!locked)
				graphics.drawImage(imgUnlock, centerX - 20, centerY - 20, 0);
			else
				graphics.drawImage(imgLock, centerX - 20, centerY - 20, 0);

			// Here the highlight is drawn over locked tiles too; the two-digit path below only
			// highlights unlocked ones.
			if (cursor + 1 == slotIndex) {
				if (!locked)
					graphics.drawImage(imgUnlockSelect, centerX - 20,
							centerY - 20, 0);
				else
					graphics.drawImage(imgLockSelect, centerX - 20,
							centerY - 20, 0);

			}
			// For one-digit slots the digit index equals the slot number, centred on centerX.
			graphics.drawRegion(imgFontStrip, digitOffsets[slotIndex], 0,
					digitWidths[slotIndex], imgFontStrip.getHeight(), 0,
					centerX - digitWidths[slotIndex] / 2, centerY
							- imgFontStrip.getHeight() / 2, 0);
			return;
		}
		// Slots 10–29 outside gameplay get a tile plus two digits; the switch below has cases for
		// 10 through 24, the highest slot the level grid draws.
		if (slotIndex < 30 && screenState != 4) {
			if (slotIndex <= 12) {
				// Two-digit slots store the hit box where the tile is drawn, 20 px up and left of the
				// centre. Slots 13 and up reuse entries from index 0, so entry i always means the
				// i-th slot of the visible page.
				tileX[slotIndex - 1] = centerX - 20;
				tileY[slotIndex - 1] = centerY - 20;
			} else {
				tileX[slotIndex - 1 - 12] = centerX - 20;
				tileY[slotIndex - 1 - 12] = centerY - 20;
			}
			if (!locked)
				graphics.drawImage(imgUnlock, centerX - 20, centerY - 20, 0);
			else
				graphics.drawImage(imgLock, centerX - 20, centerY - 20, 0);

			if (cursor + 1 == slotIndex) {
				if (!locked)
					graphics.drawImage(imgUnlockSelect, centerX - 20, centerY - 20, 0);
			}
			// Two digits are centred as a pair: the first starts half their combined width left of
			// centerX and the second follows it, e.g. slot 12 draws 1 at centerX - 22 and 2 at
			// centerX.
			switch (slotIndex) {
			case 10:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[0], 0,
						digitWidths[0], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[0]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 11:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 12:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[2]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 13:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[3], 0,
						digitWidths[4], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[3]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 14:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[4], 0,
						digitWidths[4], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[4]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 15:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[5], 0,
						digitWidths[5], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[5]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 16:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[6], 0,
						digitWidths[6], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[6]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 17:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[7], 0,
						digitWidths[7], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[7]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 18:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[8], 0,
						digitWidths[8], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[8]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 19:
				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[9], 0,
						digitWidths[9], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[1] + digitWidths[9]) / 2
								+ digitWidths[1], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 20:
				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[2]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[0], 0,
						digitWidths[0], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[0]) / 2
								+ digitWidths[2], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 21:
				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[2]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[1], 0,
						digitWidths[1], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[1]) / 2
								+ digitWidths[2], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 22:
				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[2]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[2]) / 2
								+ digitWidths[2], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 23:
				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[2]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[3], 0,
						digitWidths[3], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[3]) / 2
								+ digitWidths[2], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;

			case 24:
				graphics.drawRegion(imgFontStrip, digitOffsets[2], 0,
						digitWidths[2], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[1]) / 2, centerY
								- imgFontStrip.getHeight() / 2, 0);

				graphics.drawRegion(imgFontStrip, digitOffsets[4], 0,
						digitWidths[4], imgFontStrip.getHeight(), 0, centerX
								- (digitWidths[2] + digitWidths[4]) / 2
								+ digitWidths[2], centerY - imgFontStrip.getHeight()
								/ 2, 0);
				break;
			}
			return;
		}
		// Numbers of 30 and above are drawn digit by digit, skipping leading zeros.
		int started = 0;
		// Splits the value into five decimal digits; anything from 100000 up keeps only its lower
		// five digits.
		int ones = slotIndex % 10;
		int tens = slotIndex % 100 / 10;
		int hundreds = slotIndex % 1000 / 100;
		int thousands = slotIndex % 10000 / 1000;
		int tenThousands = slotIndex % 100000 / 10000;
		// Each digit's x adds the widths of all digits before it, including skipped leading zeros,
		// so the number is right-aligned in a 110 px field: 1250 draws 1 at centerX + 22, 2 at
		// +44, 5 at +66 and 0 at +88.
		for (int digit = 0; digit < 5; digit++) {
			switch (digit) {
			case 0:
				if (tenThousands != 0 && started == 0)
					started = 1;
				if (started == 0)
					break;

				graphics.drawRegion(imgFontStrip, digitOffsets[tenThousands], 0,
						digitWidths[tenThousands], imgFontStrip.getHeight(), 0, centerX,
						centerY - imgFontStrip.getHeight() / 2, 0);
				break;

			case 1:
				if (started != 0) {
					graphics.drawRegion(imgFontStrip, digitOffsets[thousands], 0,
							digitWidths[thousands], imgFontStrip.getHeight(), 0,
							centerX + digitWidths[tenThousands], centerY
									- imgFontStrip.getHeight() / 2, 0);
					break;
				}
				if (thousands == 0)
					break;
				if (started == 0)
					started = 1;
				graphics.drawRegion(imgFontStrip, digitOffsets[thousands], 0,
						digitWidths[thousands], imgFontStrip.getHeight(), 0, centerX
								+ digitWidths[tenThousands], centerY
								- imgFontStrip.getHeight() / 2, 0);
				break;

			case 2:
				if (started != 0) {
					graphics.drawRegion(imgFontStrip, digitOffsets[hundreds], 0,
							digitWidths[hundreds], imgFontStrip.getHeight(), 0,
							centerX + digitWidths[tenThousands] + digitWidths[thousands], centerY
									- imgFontStrip.getHeight() / 2, 0);
					break;
				}
				if (hundreds == 0)
					break;
				if (started == 0)
					started = 1;
				graphics.drawRegion(imgFontStrip, digitOffsets[hundreds], 0,
						digitWidths[hundreds], imgFontStrip.getHeight(), 0, centerX
								+ digitWidths[tenThousands] + digitWidths[thousands], centerY
								- imgFontStrip.getHeight() / 2, 0);
				break;

			case 3:
				if (started != 0) {
					graphics.drawRegion(imgFontStrip, digitOffsets[tens], 0,
							digitWidths[tens], imgFontStrip.getHeight(), 0,
							centerX + digitWidths[tenThousands] + digitWidths[thousands]
									+ digitWidths[hundreds], centerY
									- imgFontStrip.getHeight() / 2, 0);
					break;
				}
				if (tens == 0)
					break;
				if (started == 0)
					started = 1;
				graphics.drawRegion(imgFontStrip, digitOffsets[tens], 0,
						digitWidths[tens], imgFontStrip.getHeight(), 0, centerX
								+ digitWidths[tenThousands] + digitWidths[thousands]
								+ digitWidths[hundreds], centerY
								- imgFontStrip.getHeight() / 2, 0);
				break;

			case 4:
				if (started == 0 && ones == 0)
					break;
				if (started == 0)
					started = 1;
				graphics.drawRegion(imgFontStrip, digitOffsets[ones], 0,
						digitWidths[ones], imgFontStrip.getHeight(), 0, centerX
								+ digitWidths[tenThousands] + digitWidths[thousands]
								+ digitWidths[hundreds] + digitWidths[tens], centerY
								- imgFontStrip.getHeight() / 2, 0);
				break;
			}
		}

	}

	/**
	 * Anchor 0, used by drawTopLeft, is treated as TOP|LEFT.
	 */
	private static void drawCentered(Graphics g, Image im, int x, int y) {
		g.drawImage(im, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Anchor 0 places the image's top-left corner at x, y.
	 */
	private static void drawTopLeft(Graphics g, Image im, int x, int y) {
		g.drawImage(im, x, y, 0);
	}

	private Image imgFontStrip;

	private Image imgExitSelect;

	/**
	 * Clears to black, draws the current screen, then sleeps and advances the intro and delayed
	 * transitions; the sleeps are what pace the repaint loop.
	 */
	public final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		switch (screenState) {
		// Logo centred on black; the tail of this method leaves it after one frame.
		case 1:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(imgLogo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2: {
			// The splash is placed using the background image's size, so the two are expected to
			// line up.
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgSplash, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 2 - imgPlay.getWidth() / 2;
			y = (getHeight() - imgPlay.getHeight()) - 3;
			g.drawImage(imgPlay, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() - imgHighScore.getWidth() * 3 - 8;
			y = (getHeight() - imgHighScore.getHeight())
					- imgHighScore.getHeight() / 2 + 15;
			g.drawImage(imgHighScore, x, y, Graphics.TOP | Graphics.LEFT);
			x = imgSetting.getWidth() + 20;
			y = getHeight() - (imgExit.getHeight() << 1) + 7;
			g.drawImage(imgSetting, x, y, Graphics.TOP | Graphics.LEFT);
			x = imgSoundOn.getWidth() << 1;
			y = (getHeight() - imgSoundOn.getHeight())
					- imgSoundOn.getHeight() / 2 + 15;
			if (soundMuted == 0)
				g.drawImage(imgSoundOn, x, y, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(imgSoundOff, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - (imgExit.getWidth() << 1)) - 22;
			y = (getHeight() - (imgExit.getHeight() << 1)) - 2;
			g.drawImage(imgExit, x, y, Graphics.TOP | Graphics.LEFT);

			x = imgHelpBt.getWidth() / 3;
			y = getHeight() - (imgHelpBt.getHeight() * 3) + 20;
			g.drawImage(imgHelpBt, x, y, Graphics.TOP | Graphics.LEFT);

			x = (getWidth() - imgAboutBt.getWidth())
					- imgAboutBt.getWidth()
					/ 2 + 4;
			y = getHeight() - (imgHelpBt.getHeight() * 3) + 20;
			g.drawImage(imgAboutBt, x, y, 0);

			// The highlight image is drawn over the plain button at the same spot, for whichever
			// cursor value 1–7 is set.
			switch (cursor) {
			default:
				break;
			case 1:
				x = imgHelpBtSelect.getWidth() / 3;
				y = getHeight()
						- (imgHelpBtSelect.getHeight() * 3) + 20;
				g.drawImage(imgHelpBtSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				x = imgSettingSelect.getWidth() + 20;
				y = (getHeight() - (imgSettingSelect
						.getHeight() << 1)) + 6;
				g.drawImage(imgSettingSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				x = imgSoundOn.getWidth() << 1;
				y = (getHeight() - imgSoundOn.getHeight()) - imgSoundOn.getHeight() / 2 + 15;
				if (soundMuted == 0)
					g.drawImage(imgSoundSelect, x, y, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(imgSoundOffSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 4:
				x = getWidth() / 2 - imgPlaySelect.getWidth() / 2 - 1;
				y = (getHeight() - imgPlaySelect.getHeight()) - 3;
				g.drawImage(imgPlaySelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 5:
				x = getWidth() - imgHighScore.getWidth() * 3 - 7;
				y = (getHeight() - imgHighScore.getHeight()) - imgHighScore.getHeight() / 2 + 15;
				g.drawImage(imgHighScoreSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
				x = (getWidth() - (imgExit.getWidth() << 1)) - 22;
				y = (getHeight() - (imgExit.getHeight() << 1)) - 2;
				g.drawImage(imgExitSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 7:
				x = (getWidth() - imgAboutBt.getWidth())
						- imgAboutBt.getWidth() / 2 + 4;
				y = getHeight()
						- (imgHelpBt.getHeight() * 3) + 20;
				g.drawImage(imgAboutBtSelect, x, y, 0);
				break;
			}
			break;
		}
		case 3:
			((GameCanvas) null).paint(g);
			break;

		// Gameplay draws the level and then the pause button above imgBase; paused shows the
		// resume and main menu buttons over the background.
		case 4:
			if (!paused) {
				game.paint(g);
				int pauseY = getHeight()
						- imgPause.getHeight()
						- imgBase.getHeight();
				g.drawImage(imgPause, 0, pauseY,
						leftArrowPressed);

			} else {
				g.drawImage(imgBackground,
						getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

				if (selectedLeft == 0)
					g.drawImage(imgResume,
							getWidth() / 4
									- imgResume.getWidth() / 2,
							getHeight() / 2
									- imgResume.getHeight() / 2,
							Graphics.TOP | Graphics.LEFT);
				else if (selectedLeft == 1)
					g.drawImage(imgResumeSelect,
							getWidth() / 4
									- imgResume.getWidth() / 2,
							getHeight() / 2
									- imgResume.getHeight() / 2,
							Graphics.TOP | Graphics.LEFT);
				if (selectedRight == 0)
					g.drawImage(imgMainMenu,
							getWidth() * 3 / 4
									- imgMainMenu.getWidth() / 2,
							getHeight() / 2
									- imgMainMenu.getHeight() / 2,
							Graphics.TOP | Graphics.LEFT);
				else if (selectedRight == 1)
					g.drawImage(imgMainMenuSelect,
							getWidth() * 3 / 4
									- imgMainMenu.getWidth() / 2,
							getHeight() / 2
									- imgMainMenu.getHeight() / 2,
							Graphics.TOP | Graphics.LEFT);

			}
			break;
		case 5: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgLevelSetting.getWidth()) / 2;
			y = imgLevelSetting.getHeight() / 2;
			g.drawImage(imgLevelSetting, x, y, Graphics.TOP | Graphics.LEFT);
			// Two rows of six are drawn: rows 0–1 (slots 1–12) on page 0, rows 2–3 (slots 13–24)
			// on page 2. Columns sit at multiples of width / 7, e.g. 34, 68, … 204 on a 240 px
			// screen.
			for (int row = levelPage; row < levelPage + 2; row++) {
				for (int col = 0; col < 6; col++) {
					boolean locked;
					// Slot row * 6 + col + 1 is locked when above unlockedLevels, e.g. with 3
					// unlocked, slot 4 is locked.
					if (row * 6 + col + 1 <= unlockedLevels)
						locked = false;
					else
						locked = true;
					// Both pages put their first row at half height minus 20 and their second at
					// three quarters minus 20.
					if (levelPage < 2) {
						switch (row) {
						case 0:
							drawLevelSlot(g, (col + 1) + row * 6,
									getWidth() / 7 * (col + 1),
									getHeight() / 2 - 20, locked);
							break;

						case 1:
							drawLevelSlot(g, (col + 1) + row * 6,
									getWidth() / 7 * (col + 1),
									getHeight() * 3 / 4 - 20, locked);
							break;

						}
						continue;
					}
					switch (row) {
					case 2:
						drawLevelSlot(g, (col + 1) + row * 6,
								getWidth() / 7 * (col + 1),
								getHeight() / 2 - 20, locked);
						break;

					case 3:
						drawLevelSlot(g, (col + 1) + row * 6,
								getWidth() / 7 * (col + 1),
								getHeight() * 3 / 4 - 20, locked);
						break;

					}

				}

			}

			// The back button is drawn here and again below, where the highlight choice is made.
			x = getWidth() - imgRight.getWidth();
			y = getHeight() - imgRight.getHeight();
			g.drawImage(imgRight, x, y, 0);
			if (leftArrowPressed == 0) {
				x = getWidth() / 2 - 40;
				y = getHeight() - imgUp.getHeight();
				g.drawImage(imgUp, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				x = getWidth() / 2 - 40;
				y = getHeight() - imgUp.getHeight();
				g.drawImage(imgUpSelect, x, y, Graphics.TOP | Graphics.LEFT);
			}
			if (rightArrowPressed == 0) {
				x = getWidth() / 2 + 20;
				y = getHeight() - imgUp.getHeight();
				g.drawImage(imgDown, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				x = getWidth() / 2 + 20;
				y = getHeight() - imgUp.getHeight();
				g.drawImage(imgDownSelect, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x = getWidth() - imgRight.getWidth();
			y = getHeight() - imgRight.getHeight();
			if (backPressed == 0) {
				g.drawImage(imgRight, x, y, 0);
			} else {
				g.drawImage(imgRightSelect, x, y, 0);
			}
			break;
		}
		case 6: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgHighScoreTitle.getWidth()) / 2;
			y = imgHighScoreTitle.getHeight() / 2;
			g.drawImage(imgHighScoreTitle, x, y, Graphics.TOP | Graphics.LEFT);

			// Scores above 20 go through drawLevelSlot's number path; anything lower shows a
			// single 0 glyph.
			if (scoreValue > 20) {
				x = getWidth() / 2 - 70;
				y = getHeight() / 2;
				drawLevelSlot(g, scoreValue, x, y, false);
			} else {
				x = getWidth() / 2;
				y = getHeight() / 2 - 10;
				g.drawRegion(imgFontStrip,
						digitOffsets[0], 0,
						digitWidths[0],
						imgFontStrip.getHeight(), 0, x,
						y, 0);
			}
			x = getWidth() - imgRight.getWidth();
			y = getHeight() - imgRight.getHeight();
			if (backPressed == 0) {
				g.drawImage(imgRight, x, y, 0);
			} else {
				g.drawImage(imgRightSelect, x, y, 0);
			}
			break;
		}
		case 7: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgGameOver.getWidth()) / 2;
			y = imgGameOver.getHeight() / 2;
			g.drawImage(imgGameOver, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 4 - imgTryAgain.getWidth() / 2;
			y = getHeight() / 2;
			g.drawImage(imgTryAgain, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2;
			y = getHeight() / 2;
			g.drawImage(imgMainMenu, x, y, Graphics.TOP | Graphics.LEFT);
			switch (menuChoice) {
			case 1:
				x = getWidth() / 4
						- imgTryAgainSelect.getWidth() / 2 - 1;
				y = getHeight() / 2;
				g.drawImage(imgTryAgainSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				x = getWidth() * 3 / 4
						- imgMainMenuSelect.getWidth() / 2;
				y = getHeight() / 2;
				g.drawImage(imgMainMenuSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}
			break;
		}
		case 8: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgLevelComplete.getWidth()) / 2;
			y = imgLevelComplete.getHeight() / 2;
			g.drawImage(imgLevelComplete, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 2 - imgYouScored.getWidth() / 2;
			y = imgLevelComplete.getHeight() << 1;
			g.drawImage(imgYouScored, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 4 - imgNextLevel.getWidth() / 2;
			y = getHeight() * 2 / 3;
			g.drawImage(imgNextLevel, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() * 3 / 4 - imgMainMenu.getWidth() / 2;
			y = getHeight() * 2 / 3;
			g.drawImage(imgMainMenu, x, y, Graphics.TOP | Graphics.LEFT);
			switch (menuChoice) {
			case 1:
				x = getWidth() / 4 - imgNextLevelSelect.getWidth()
						/ 2;
				y = getHeight() * 2 / 3;
				g.drawImage(imgNextLevelSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				x = getWidth() * 3 / 4
						- imgMainMenu.getWidth() / 2;
				y = getHeight() * 2 / 3;
				g.drawImage(imgMainMenuSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}
			// The score drawn on the level-complete screen goes through drawLevelSlot with locked
			// false.
			x = getWidth() / 2 - 50;
			y = imgLevelComplete.getHeight() * 3;
			drawLevelSlot(g, score, x, y,
					false);
			break;
		}

		case 9: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgGameWin.getWidth()) / 2;
			y = imgGameWin.getHeight() / 2;
			g.drawImage(imgGameWin, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 2 - imgYouScored.getWidth() / 2;
			y = imgLevelComplete.getHeight() << 1;
			g.drawImage(imgYouScored, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 2 - 70;
			y = imgGameWin.getHeight() * 3;
			drawLevelSlot(g, score, x, y, false);
			if (gameWinSelection == 0) {
				x = getWidth() / 2 - imgMainMenu.getWidth() / 2;
				y = getHeight() - 2 * imgMainMenu.getHeight();
				g.drawImage(imgMainMenu, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				x = getWidth() / 2
						- imgMainMenu.getWidth() / 2;
				y = getHeight() - 2 * imgMainMenuSelect.getHeight();
				g.drawImage(imgMainMenuSelect, x, y, Graphics.TOP | Graphics.LEFT);
			}
			break;
		}

		case 10: {
			int x = (getWidth() - imgBackground.getWidth()) / 2;
			int y = (getHeight() - imgBackground.getHeight()) / 2;
			g.drawImage(imgBackground, x, y, Graphics.TOP | Graphics.LEFT);
			x = (getWidth() - imgSettingTitle.getWidth()) / 2;
			y = imgSettingTitle.getHeight() / 2;
			g.drawImage(imgSettingTitle, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() / 4 - imgSensor.getWidth() / 2;
			y = getHeight() / 2 - imgSensor.getHeight() / 2;
			g.drawImage(imgSensor, x, y, Graphics.TOP | Graphics.LEFT);
			x = getWidth() * 3 / 4 - imgKeypad.getWidth() / 2;
			y = getHeight() / 2 - imgKeypad.getHeight() / 2;
			g.drawImage(imgKeypad, x, y, Graphics.TOP | Graphics.LEFT);
			if (backPressed == 0) {
				g.drawImage(imgRight, getWidth()
						- imgRight.getWidth(),
						getHeight()
								- imgRight.getHeight(), 0);
			} else {
				g.drawImage(imgRightSelect, getWidth()
						- imgRight.getWidth(),
						getHeight()
								- imgRight.getHeight(), 0);
			}
			switch (cursor) {
			default:
				break;

			case 1:
				x = getWidth() / 4
						- imgSensorSelect.getWidth() / 2;
				y = getHeight() / 2
						- imgSensor.getHeight() / 2;
				g.drawImage(imgSensorSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				x = getWidth() * 3 / 4
						- imgKeypadSelect.getWidth() / 2;
				y = getHeight() / 2
						- imgKeypad.getHeight() / 2;
				g.drawImage(imgKeypadSelect, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			}
			break;
		}
		case 11: {
			g.drawImage(imgBackground, getWidth()
					/ 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(imgHelp, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);

			int x = getWidth() - imgRight.getWidth();
			int y = getHeight() - imgRight.getHeight();
			if (backPressed == 0) {
				g.drawImage(imgRight, x, y, 0);
			} else {
				g.drawImage(imgRightSelect, x, y, 0);
			}

			break;
		}

		case 12: {
			g.drawImage(imgBackground, getWidth()
					/ 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(imgAbout, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);

			int x = getWidth() - imgRight.getWidth();
			int y = getHeight() - imgRight.getHeight();
			if (backPressed == 0) {
				g.drawImage(imgRight, x, y, 0);
			} else {
				g.drawImage(imgRightSelect, x, y, 0);
			}

			break;
		}

		// Both ad screens show the fetched ad or the bundled fallback, with download at the bottom
		// left; bottom right shows skip on 13 and exit on 14, the exit image placed using skip's
		// size so both share the same hit box.
		case 13:
		case 14: {
			int centerX = screenWidth / 2;
			int centerY = screenHeight / 2;

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (adImage != null) {
				drawCentered(g, adImage, centerX, centerY);
			} else {
				drawCentered(g, imgAddFallback, centerX, centerY);
			}
			drawTopLeft(g, imgDownload, 0, screenHeight - imgDownload.getHeight());
			if (screenState == 13) {
				drawTopLeft(g, imgSkip, screenWidth - imgSkip.getWidth(),
						screenHeight - imgSkip.getHeight());
			} else {
				drawTopLeft(g, imgExitAdd, screenWidth - imgSkip.getWidth(),
						screenHeight - imgSkip.getHeight());
			}
			break;
		}
		default:
			break;
		}

		// Runs after drawing, so each sleep holds the frame just painted on screen.
		try {
			// The logo stays only for this one frame plus 50 ms; then the pre-menu ad screen takes
			// over with introPhase 0.
			if (screenState == 1) {
				Thread.sleep(50L);
				introPhase = 0;
				screenState = 13;
				return;
			}
			// The first ad frame is held for 1.5 s before normal 20 ms frames resume.
			if (introPhase == 0) {
				Thread.sleep(1500L);
				introPhase = 1;
				return;
			}
			Thread.sleep(20L);
			// With transitionTimer 3, the next two frames count down to 1 and the third switches
			// to nextScreenValue, resetting cursor to 0 and overriding any cursor value the
			// release set.
			if (transitionTimer > 1) {
				transitionTimer -= 1;
			} else if (transitionTimer == 1) {
				screenState = nextScreenValue;
				transitionTimer = 0;
				cursor = 0;
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Repaints continuously. Thread.sleep(0) only yields, so the frame rate comes from the sleeps
	 * inside paint. While paused, all three players are stopped on every pass and the pause
	 * overlay is repainted. The loop never ends.
	 */
	public final void run() {
		do
			try {
				// Stopping happens on every loop pass while paused; any exception, including a
				// missing player, is ignored.
				if (paused) {
					try {
						sounds[0].stop();
						sounds[1].stop();
						sounds[2].stop();
					} catch (Exception e) {
					}

				}
				// Sleeping 0 ms only yields; repaint then queues the next paint.
				Thread.sleep(0L);
				repaint();
			} catch (InterruptedException e) {
			}
		while (true);
	}

	/**
	 * i must be 0–2, matching the players built in the constructor. soundOff 0 plays player i;
	 * soundOff 1 stops every player instead.
	 */
	public final void playSound(int i) throws MediaException {
		if (soundOff == 0)
			sounds[i].start();
		// Muted calls stop all three players, so a sound already playing is cut off.
		if (soundOff == 1) {
			sounds[0].stop();
			sounds[1].stop();
			sounds[2].stop();
		}
	}

	/**
	 * Empty; this class adds no Command, so nothing calls it from here.
	 */
	public final void commandAction(Command command, Displayable displayable) {
	}

	/**
	 * Opens the ad's link when the ad image loaded, otherwise a fixed store page; any failure of
	 * the platform request is ignored.
	 */
	private void openStorePage() {
		try {
            if (adImage != null) {
                midlet.platformRequest(adLinkUrl);
            } else {
            	midlet.platformRequest("http://store.ovi.com/content/YOUR_CONTENT_ID");
            }
        } catch (Exception e) {
        }
	}

	/**
	 * Requests one ad, splits the reply on single quotes, takes the first URL with the ad server's
	 * prefix as the link and the second as the image, then downloads the image.
	 */
	private void requestAd() {
		// Current time in hex, cut to its last six characters, e.g. an 11-character hex string
		// keeps characters 6–11.
		cacheBuster = Long.toString(System.currentTimeMillis(), 16);
        if (cacheBuster.length() > 6) {
            cacheBuster = cacheBuster.substring(cacheBuster
                            .length() - 6);
        }
        adRequestUrl = "http://ads.example/openx-server/www/"
        +"delivery/afr.php?zoneid="
        +adZoneId+"&n="+cacheBuster;
        try {
            String adResponse = fetchText(adRequestUrl);
            // Quote-delimited pieces alternate between quoted values and the text between them;
            // the prefix test below keeps only the URLs.
            String adUrls[] = splitString(adResponse,"'");
            int adCount = 0;
            // Only the first two matching URLs are kept; any further ones are counted but ignored.
            for (int i = 0; i < adUrls.length; i++) {
                if (adUrls[i].startsWith("http://www.ads.example/openx-server/www/")) {
                    if (adCount==0) adLinkUrl = adUrls[i];
                    if (adCount==1) adImageUrl = adUrls[i];
                    adCount++;
                }
            }
            // If the image URL was never found or the download fails, the exception lands in the
            // catch and adImage stays null.
            adImage = loadRemoteImage(adImageUrl);
        } catch (Exception x) {
        	System.out.println("image fully load    errro     --- "+x);
        }
	}

	/**
	 * Returns the text after each delimiter up to the next one or the end; text before the first
	 * delimiter is dropped. For "x='a'" split on a quote the result is "a" and an empty string.
	 */
	private static String[] splitString(String s, String delimiter) {
		// The first pass counts delimiters so the array can be sized exactly.
		int count = 0;
		String string = s;
		int offset = 0;
		while ((offset = string.indexOf(delimiter)) != -1) {
			string = string.substring(offset + delimiter.length());
			count++;
		}
		String[] splits = new String[count];
		string = s;
		count = 0;
		offset = 0;
		while ((offset = string.indexOf(delimiter)) != -1) {
			// The search for the next delimiter starts one character past the current one, so the
			// walk assumes a one-character delimiter.
			int offset2 = string.indexOf(delimiter, offset + 1);
			if (offset2 != -1) {
				splits[count++] = string.substring(offset + delimiter.length(),
						offset2);
				string = string.substring(offset2);
			} else {
				splits[count++] = string.substring(offset
						+ delimiter.length());
				string = string.substring(offset + 1);
			}
		}
		return splits;
	}

	/**
	 * Opens the URL, decodes the whole stream as an image and closes both connection and stream in
	 * finally; errors propagate to the caller.
	 */
	private static Image loadRemoteImage(String url) throws IOException {
		HttpConnection connection = null;
		DataInputStream stream = null;

		try {
			connection = (HttpConnection) Connector.open(url);
			stream = new DataInputStream(connection.openInputStream());
			return Image.createImage(stream);
		} finally {
			if (connection != null) {
				connection.close();
			}
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Reads the response body one byte per char with no character-set decoding; a non-200 status
	 * throws an IOException, and stream and connection are closed in finally.
	 */
	private static String fetchText(String url) throws IOException {
		StringBuffer sb = new StringBuffer();
		HttpConnection httpConnection = (HttpConnection)Connector.open(url);
		InputStream ips = httpConnection.openInputStream();
		try {
			long length = httpConnection.getLength();
			int ch;
			int response;
			if ((response = httpConnection.getResponseCode())==HttpConnection.HTTP_OK) {
				// With a known length, reads exactly that many bytes, dropping end-of-stream
				// results; otherwise reads until end of stream.
				if (length != -1) {
					for (int i = 0; i < length; i++) {
						if ((ch = ips.read()) != -1) {
							sb.append((char) ch);
						}
					}
				} else {
					while ((ch = ips.read()) != -1) {
						ips.available();
						sb.append((char) ch);
					}
				}
			} else {
				throw new IOException("HTTP response code: "+response);
			}
		} finally {
			ips.close();
			httpConnection.close();
		}
		return sb.toString();

	}

	/**
	 * Ad screen taps: download opens the store page, the bottom-right button goes to the main menu
	 * from screen 13 or ends the MIDlet from screen 14, and a tap anywhere else on screen also
	 * opens the store page.
	 */
	private void handleBottomTap(int currentScreen, int x, int y) {
        if (hitTest(x, y, 0, screenHeight - imgDownload.getHeight(), imgDownload.getWidth(), imgDownload.getHeight())) {
            openStorePage();
        } else if (hitTest(x, y, screenWidth - imgSkip.getWidth(), screenHeight - imgSkip.getHeight(), imgSkip.getWidth(), imgSkip.getHeight())) {
            // 13 becomes 2 before the next test, and 2 is not 14, so skip never also quits.
            if (screenState == 13) {
                screenState = 2;
            }
            if (screenState == 14) {
                midlet.notifyDestroyed();
            }
        } else if (hitTest(x, y, 0, 0, screenWidth, screenHeight)) {
            openStorePage();
        }
    }
}
