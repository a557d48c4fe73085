package QuaneTia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The play screen (screen 4). The canvas calls paint once a frame; each call moves the game one
 * step and then draws it.
 */
public final class GameLevel{
	private QuaneTiaCanvas canvas;

	/**
	 * False until the first key or tap after the level starts or a life is lost; until then
	 * nothing moves and the ball rests on the paddle.
	 */
	public boolean launched = false;

	// 1 while the back button is held; then nothing moves
	public int backHeld = 0;

	// top-left of the paddle; state 1 normal, 2 big, 3 small, 4 laser
	public PositionState paddlePos = new PositionState();

	// the two laser shots: state 0 idle, 1 flying
	public PositionState[] shots = new PositionState[]{new PositionState(), new PositionState()};

	// falling power-ups, centred on x, y: state is the kind (1 to 6), 0 when idle
	PositionState[] powerUps = new PositionState[]{new PositionState(), new PositionState(),
			new PositionState(), new PositionState()};

	Brick[] bricks = new Brick[80];

	int brickCount;

	Ball[] balls = new Ball[3];

	int ballCount;

	int lives;

	Image ballImage;

	private Image[] brickImages;

	private Image[] powerUpImages;

	/**
	 * A layout character is a brick's type: red, brown, orange, black, yellow, green, blue, then
	 * power bricks dropping power-up 1 to 6 (multi-ball, laser, small ball, big ball, big paddle,
	 * small paddle). Any other character is a gap.
	 */
	private static String brickTypes = "rbokygu123456";

	// points by type; every power brick gives the last
	private static int[] brickPoints = new int[]{50, 100, 50, 200, 50, 100, 100, 200};

	/**
	 * Loads level canvas.levelNumber: the n-th block of /levels.txt, blocks split by a blank line,
	 * ten characters a row. A level started from level select (levelLoadState 3) starts a new
	 * run with a score of 0; 'next level' carries the score on.
	 */
	public GameLevel(QuaneTiaCanvas c) throws IOException{
		canvas = c;
		if(canvas.levelLoadState == 3){
			canvas.score = 0;
			canvas.levelLoadState = 0;
		}
		brickImages = new Image[]{c.imgBrickRed, c.imgBrickBrown, c.imgBrickOrange, c.imgBrickBlack,
				c.imgBrickYellow, c.imgBrickGreen, c.imgBrickBlue, c.imgPowBrick};
		powerUpImages = new Image[]{c.imgMultiBallPow, c.imgBulletPow, c.imgSmallBallPow,
				c.imgBigBallPow, c.imgBigSliderPow, c.imgSmallSliderPow};
		InputStream in = getClass().getResourceAsStream("/levels.txt");
		if(in == null)
			throw new IOException("/levels.txt not found");
		int w = c.imgBrickRed.getWidth() + 2;
		int h = c.imgBrickRed.getHeight() + 2;
		int left = (c.getWidth() - 10*w)/2;
		int level = 1, row = 0, col = 0, ch;
		while((ch = in.read()) != -1 && level <= c.levelNumber){
			if(ch == '\n'){
				if(col == 0)
					level++;
				row = col == 0 ? 0 : row + 1;
				col = 0;
			}else if(ch != '\r'){
				int type = brickTypes.indexOf(ch);
				if(level == c.levelNumber && type >= 0){
					bricks[brickCount] = new Brick();
					bricks[brickCount++].activate(left + col*w, 40 + row*h, type, w - 2, h - 2);
				}
				col++;
			}
		}
		in.close();
		paddlePos.setPosition((c.getWidth() - c.imgSlider.getWidth())/2,
				c.getHeight() - c.imgBase.getHeight() - c.imgSlider.getHeight(), 1);
		newBall();
		lives = balls[0].lives;
	}

	// a new ball rests on the paddle; power-ups end with the ball
	private void newBall(){
		balls[0] = new Ball();
		balls[0].angle = 30;
		balls[0].updateVelocity();
		balls[0].dy = -balls[0].dy;
		ballCount = 1;
		ballImage = canvas.imgBall;
		paddlePos.setState(1);
		launched = false;
	}

	private Image sliderImage(){
		if(paddlePos.state == 2)
			return canvas.imgBigSlider;
		if(paddlePos.state == 3)
			return canvas.imgSmallSlider;
		return canvas.imgSlider;
	}

	private void sound(int i){
		try{
			canvas.playSound(i);
		}catch(Exception e){}
	}

	private static boolean overlaps(int x, int y, int w, int h, Brick k){
		return x + w > k.x && x < k.x + k.width && y + h > k.y && y < k.y + k.height;
	}

	// a broken brick scores by its type, shown with a blast where it broke; a power brick drops its power-up
	private void breakBrick(Brick k){
		k.active = false;
		int points = brickPoints[Math.min(k.type, 7)];
		canvas.score += points;
		int x = k.x + k.width/2;
		int y = k.y + k.height/2;
		canvas.effects.add(new Image[]{canvas.imgBlast1, canvas.imgBlast2, canvas.imgBlast3}, x, y, 3);
		canvas.effects.add(new Image[]{points == 50 ? canvas.img50pts : points == 100 ? canvas.img100pts : canvas.img200pts}, x, y, 20);
		if(k.type > 6){
			for(int i=0; i<powerUps.length; i++){
				if(powerUps[i].state == 0){
					powerUps[i].setPosition(x, y, k.type - 6);
					break;
				}
			}
		}
	}

	// a caught power-up; all but multi-ball last while the balls' timers run
	private void takePowerUp(int kind){
		sound(1);
		for(int i=0; i<ballCount; i++)
			balls[i].timer = 500;
		switch(kind){
		case 1:
			for(int a=15; ballCount < balls.length; a+=30){
				Ball b = new Ball();
				b.x = balls[0].x;
				b.y = balls[0].y;
				b.angle = a;
				b.updateVelocity();
				b.dy = -b.dy;
				b.timer = balls[0].timer;
				balls[ballCount++] = b;
			}
			break;
		case 2:
			paddlePos.setState(4);
			break;
		case 3:
			ballImage = canvas.imgSmallBall;
			break;
		case 4:
			ballImage = canvas.imgBigBall;
			break;
		case 5:
			paddlePos.setState(2);
			break;
		case 6:
			paddlePos.setState(3);
			break;
		}
	}

	/**
	 * One step of play: the paddle follows movingLeft/movingRight, the balls bounce off the walls
	 * below the score line, the paddle and the bricks, shots and power-ups move. A lost last ball
	 * costs a life; no brick left wins the level.
	 */
	private void step(){
		int width = canvas.getWidth();
		int bottom = canvas.getHeight() - canvas.imgBase.getHeight();
		int sw = sliderImage().getWidth();
		if(canvas.movingLeft)
			paddlePos.x -= 6;
		if(canvas.movingRight)
			paddlePos.x += 6;
		paddlePos.x = Math.max(0, Math.min(paddlePos.x, width - sw));

		int size = ballImage.getWidth();
		for(int i=ballCount-1; i>=0; i--){
			Ball b = balls[i];
			b.x += b.dx;
			b.y += b.dy;
			if(b.x < 0 || b.x > width - size){
				b.x = b.x < 0 ? 0 : width - size;
				b.dx = -b.dx;
				sound(0);
			}
			if(b.y < 30){
				b.y = 30;
				b.dy = -b.dy;
				sound(0);
			}
			// off the paddle the angle grows from 0 at its centre to 60 at its ends
			if(b.dy > 0 && b.y + size >= paddlePos.y && b.y + size - b.dy <= paddlePos.y
					&& b.x + size > paddlePos.x && b.x < paddlePos.x + sw){
				int off = b.x + size/2 - (paddlePos.x + sw/2);
				b.angle = Math.min(60, Math.abs(off)*120/sw);
				b.updateVelocity();
				if(off < 0)
					b.dx = -b.dx;
				b.dy = -b.dy;
				b.y = paddlePos.y - size;
				sound(0);
			}
			for(int j=0; j<brickCount; j++){
				Brick k = bricks[j];
				if(k.active && overlaps(b.x, b.y, size, size, k)){
					// a ball that came in from the side turns back sideways, else up or down
					if(b.x - b.dx + size <= k.x || b.x - b.dx >= k.x + k.width)
						b.dx = -b.dx;
					else
						b.dy = -b.dy;
					breakBrick(k);
					sound(0);
					break;
				}
			}
			if(b.timer > 0 && --b.timer == 0){
				ballImage = canvas.imgBall;
				paddlePos.setState(1);
			}
			if(b.y > bottom)
				balls[i] = balls[--ballCount];
		}

		int laser = canvas.imgMultiLaser.getWidth();
		for(int i=0; i<shots.length; i++){
			PositionState s = shots[i];
			if(s.state == 1){
				s.y -= 10;
				if(s.y < 30)
					s.state = 0;
				for(int j=0; j<brickCount && s.state == 1; j++){
					if(bricks[j].active && overlaps(s.x, s.y - canvas.imgBullet.getHeight(), laser, canvas.imgBullet.getHeight(), bricks[j])){
						breakBrick(bricks[j]);
						s.state = 0;
					}
				}
			}
		}

		for(int i=0; i<powerUps.length; i++){
			PositionState p = powerUps[i];
			if(p.state > 0){
				p.y += 3;
				if(p.y >= paddlePos.y && p.y <= bottom && p.x > paddlePos.x && p.x < paddlePos.x + sw){
					takePowerUp(p.state);
					p.state = 0;
				}else if(p.y > bottom)
					p.state = 0;
			}
		}

		if(ballCount == 0){
			if(--lives == 0){
				keepHighScore();
				canvas.screenState = 7;
				return;
			}
			try{
				canvas.pauseBriefly();
			}catch(InterruptedException e){}
			newBall();
		}

		for(int j=0; j<brickCount; j++)
			if(bricks[j].active)
				return;
		levelCleared();
	}

	// a score that beats the high score is kept and saved, at each cleared level and at game over
	private void keepHighScore(){
		if(canvas.score > canvas.highScore){
			canvas.highScore = canvas.score;
			canvas.saveData.appendScore("" + canvas.score);
		}
	}

	/**
	 * The next level is unlocked and saved, a beaten high score is kept and saved, then level
	 * complete shows, or game won after the last level.
	 */
	private void levelCleared(){
		keepHighScore();
		if(canvas.levelNumber == 24){
			canvas.screenState = 9;
			return;
		}
		canvas.levelNumber++;
		if(canvas.levelNumber > canvas.unlockedLevels){
			canvas.unlockedLevels = canvas.levelNumber;
			canvas.saveData.appendUnlockedLevels("" + canvas.unlockedLevels);
		}
		canvas.screenState = 8;
	}

	public final void paint(Graphics g){
		if(launched && backHeld == 0)
			step();
		// a step that ended the level leaves the frame to the screen it opened
		if(canvas.screenState != 4)
			return;
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		g.drawImage(canvas.imgBackground, w/2, h/2, Graphics.HCENTER|Graphics.VCENTER);
		for(int j=0; j<brickCount; j++)
			if(bricks[j].active)
				g.drawImage(brickImages[Math.min(bricks[j].type, 7)], bricks[j].x, bricks[j].y, 0);
		for(int i=0; i<powerUps.length; i++)
			if(powerUps[i].state > 0)
				g.drawImage(powerUpImages[powerUps[i].state - 1], powerUps[i].x, powerUps[i].y, Graphics.HCENTER|Graphics.VCENTER);
		int laser = canvas.imgMultiLaser.getWidth();
		for(int i=0; i<shots.length; i++)
			if(shots[i].state == 1)
				g.drawImage(canvas.imgBullet, shots[i].x + laser/2, shots[i].y, Graphics.HCENTER|Graphics.BOTTOM);
		g.drawImage(sliderImage(), paddlePos.x, paddlePos.y, 0);
		if(paddlePos.state == 4){
			g.drawImage(canvas.imgMultiLaser, paddlePos.x, paddlePos.y, Graphics.LEFT|Graphics.BOTTOM);
			g.drawImage(canvas.imgMultiLaser, paddlePos.x + laser, paddlePos.y, Graphics.LEFT|Graphics.BOTTOM);
		}
		if(!launched){
			balls[0].x = paddlePos.x + (sliderImage().getWidth() - ballImage.getWidth())/2;
			balls[0].y = paddlePos.y - ballImage.getHeight();
		}
		for(int i=0; i<ballCount; i++)
			g.drawImage(ballImage, balls[i].x, balls[i].y, 0);
		canvas.effects.paint(g);

		// drawLevelSlot puts a number's ones digit at x + 88, its tens at x + 66 and so on
		g.drawImage(canvas.imgBase, 0, h - canvas.imgBase.getHeight(), 0);
		g.drawImage(canvas.imgLevel, 4, 6, 0);
		canvas.drawLevelSlot(g, canvas.levelNumber, -42, 14, false);
		g.drawImage(canvas.imgLives, 80, 6, 0);
		canvas.drawLevelSlot(g, lives, 12, 14, false);
		canvas.drawLevelSlot(g, canvas.score, w - 114, 14, false);
		g.drawImage(backHeld == 1 ? canvas.imgRightSelect : canvas.imgRight, w - canvas.imgRight.getWidth(),
				h - canvas.imgRight.getHeight() - canvas.imgBase.getHeight(), 0);
	}
}
