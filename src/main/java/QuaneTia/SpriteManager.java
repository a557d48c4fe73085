package QuaneTia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// holds the short-lived effects of play: each shows its images in turn, centred where it was added
final class SpriteManager{
	private Vector sprites = new Vector();

	// each image stays for ticks painted frames; the effect is dropped after the last
	final void add(Image[] frames, int x, int y, int ticks){
		sprites.addElement(new Object[]{frames, new int[]{x, y, ticks, 0}});
	}

	final void paint(Graphics g){
		for(int i=sprites.size()-1; i>=0; i--){
			Object[] sprite = (Object[])sprites.elementAt(i);
			Image[] frames = (Image[])sprite[0];
			int[] p = (int[])sprite[1];
			g.drawImage(frames[p[3]/p[2]], p[0], p[1], Graphics.HCENTER|Graphics.VCENTER);
			if(++p[3] >= frames.length*p[2])
				sprites.removeElementAt(i);
		}
	}
}
