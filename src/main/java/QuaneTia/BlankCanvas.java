/*
 * A canvas whose paint draws nothing and whose constructor ignores its argument.
 */
package QuaneTia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas{
	BlankCanvas(QuaneTiaCanvas g){}
	protected final void paint(Graphics g){}
}
