package QuaneTia;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class QuaneTia_2 extends MIDlet {

	private QuaneTiaCanvas game;

	private boolean started;

	private Timer timer;

	public QuaneTia_2(){
	}

	public void startApp(){
		// Each call schedules a new timer, which a pause or destroy cancels: the first backlight
		// flash comes 4 s after start, then one every 20 s.
		(timer = new Timer()).schedule(new BacklightTask(this, Display.getDisplay(this)), 4000, 20000);
		// The game is built and its thread started only on the first start; a later resume skips
		// this.
		if(!started){
			try{
				game = new QuaneTiaCanvas(this);
				Display.getDisplay(this).setCurrent(game);
				new Thread(game).start();
			}catch(IOException ioe){throw new RuntimeException(ioe.toString());}
			started = true;
			return;
		}
		// re-starting
		if(game.screenState == 4){
			game.screenState = 4;
		}
	}

	public void destroyApp(boolean uc){timer.cancel();}
	
	// Called when the application is paused.
	public void pauseApp(){
		timer.cancel();
		// check to see if playing
		if(game.screenState == 4){
			// Any exception stopping a player is ignored, and paused is then left unset.
			try{
				game.sounds[0].stop();
				game.sounds[1].stop();
				game.sounds[2].stop();
				game.paused = true;
			}catch(Exception e){}
		}
	}
}
