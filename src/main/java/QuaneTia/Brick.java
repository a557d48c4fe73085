package QuaneTia;

public final class Brick{
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active = false;

	Brick(){}
	/**
	 * Argument t is not stored; activating always marks the brick active.
	 */
	public final void activate(int nx, int ny, int t, int w, int h){x=nx; y=ny; active=true; width=w; height=h;}
}
