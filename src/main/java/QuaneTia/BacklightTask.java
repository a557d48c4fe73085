/*
 * Each timer run asks the stored display to flash its backlight for one millisecond.
 */
package QuaneTia;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

// flashes the screen backlight
final class BacklightTask extends TimerTask{
	private Display display;

	public BacklightTask(QuaneTia_2 m, Display d){
		display = d;
	}

	public final void run(){
		display.flashBacklight(1);
	}
}
