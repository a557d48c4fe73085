package QuaneTia;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

// Starts the MIDlet in MicroEmulator (no window, 360x640, record stores in memory) and drives its
// canvas on the emulator's event thread, between frames, as the emulator does with keys and taps.
abstract class Emulator {
	static MIDlet midlet;
	static QuaneTiaCanvas c;

	static void start() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "360", "640", "QuaneTia.QuaneTia_2" });
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
		c = (QuaneTiaCanvas) Display.getDisplay(midlet).getCurrent();
	}

	// what r throws fails the test, which the emulator would only log
	static void onEvents(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			assertTrue("event thread stuck", done.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void tap(int x, int y) {
		onEvents(() -> {
			c.pointerPressed(x, y);
			c.pointerReleased(x, y);
		});
	}

	static void key(int code) {
		onEvents(() -> {
			c.keyPressed(code);
			c.keyReleased(code);
		});
	}

	// from the ad screen after the logo to the main menu, as a player taps skip
	static void toMainMenu() {
		waitFor(() -> c.screenState == 13);
		tap(300, 620);
	}

	// from the main menu through level select to level n (its tile must be unlocked)
	static GameLevel startLevel(int n) {
		tap(180, 609);
		tap(n > 12 ? 216 : 156, 624);
		int i = (n - 1) % 12;
		tap(51 * (i % 6 + 1), i < 6 ? 300 : 460);
		assertTrue(c.screenState == 4 && c.levelNumber == n);
		return c.game;
	}

	// the colour of a placeholder image
	static int colour(String resource) {
		int[] rgb = new int[1];
		try {
			Image.createImage(resource).getRGB(rgb, 0, 1, 0, 0, 1, 1);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return rgb[0] & 0xffffff;
	}

	// the colour the emulator's screen shows at x, y
	static int screen(int x, int y) {
		int[] rgb = new int[1];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
