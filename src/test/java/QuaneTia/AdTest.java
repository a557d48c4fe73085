/*
 * Runs the game with its HTTP proxy pointed at a local ad server started from stubs/AdServer.java,
 * and checks the served ad after the logo, the bundled ad when nothing answers, and the ad shown
 * on exit. All tests share one emulator and server and run in name order, so the one that ends the
 * MIDlet comes last.
 */
package QuaneTia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

// in name order: the last one ends the MIDlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest extends Emulator {
	static Process adServer;
	static String proxyPort;
	/**
	 * Text of each message the emulator reports; a link the game opens shows up here.
	 */
	static StringBuffer messages = new StringBuffer();

	static String freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return "" + s.getLocalPort();
		}
	}

	@BeforeClass
	public static void startWithTheAdStandIn() throws Exception {
		proxyPort = freePort();
		// The server runs in its own JVM, launched from source with the chosen port.
		adServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", proxyPort)
				.redirectErrorStream(true).redirectOutput(new File("target/ad-stand-in.log")).start();
		// The game must not ask for its ad before the server accepts connections.
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(proxyPort))) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
		Message.addListener((level, title, text, error) -> messages.append(text));
		start();
	}

	@AfterClass
	public static void stopTheAdStandIn() {
		adServer.destroy();
	}

	@Test
	public void adServedAfterTheLogoOpensItsLinkAndSkipsToMainMenu() {
		waitFor(() -> c.screenState == 13);
		// 0x008080 is the colour the server fills its image with, so this waits for the served ad
		// at the screen's centre.
		waitFor(() -> screen(180, 320) == 0x008080);
		tap(48, 620);
		waitFor(() -> messages.indexOf("http://www.ads.example/openx-server/www/delivery/ck.php?zoneid=100") >= 0);
		tap(300, 620);
		assertEquals(2, c.screenState);
	}

	@Test
	public void bundledAdShowsWhenNothingAnswers() throws Exception {
		// The canvas is built while the proxy port names a port nothing listens on; the shared
		// port is restored for the later tests.
		System.setProperty("http.proxyPort", freePort());
		QuaneTiaCanvas other = new QuaneTiaCanvas(midlet);
		System.setProperty("http.proxyPort", proxyPort);
		other.screenState = 13;
		Image frame = Image.createImage(360, 640);
		other.paint(frame.getGraphics());
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, 180, 320, 1, 1);
		assertEquals(colour("/add0.jpg"), rgb[0] & 0xffffff);
	}

	@Test
	public void exitShowsTheAdWhoseExitButtonEndsTheGame() {
		onEvents(() -> c.screenState = 2);
		tap(242, 542);
		assertEquals(14, c.screenState);
		tap(300, 620);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
