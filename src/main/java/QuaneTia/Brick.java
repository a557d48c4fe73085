/*
 * Reusable brick record that starts inactive; activate sets its position, type and size and marks
 * it active.
 */
package QuaneTia;

public final class Brick{
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active = false;
	public int type;

	Brick(){}
	public final void activate(int nx, int ny, int t, int w, int h){x=nx; y=ny; type=t; active=true; width=w; height=h;}
}
