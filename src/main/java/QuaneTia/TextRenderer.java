package QuaneTia;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// draws text with the platform font; a null string draws nothing and measures 0
final class TextRenderer{
	static final void draw(Graphics g, String s, int x, int y, int anchor){
		if(s != null)
			g.drawString(s, x, y, anchor);
	}

	static final int measureWidth(String s, int font){
		return s == null ? 0 : Font.getDefaultFont().stringWidth(s);
	}
}
