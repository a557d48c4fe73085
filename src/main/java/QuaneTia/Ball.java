/*
 * Mutable ball state whose velocity splits the radius linearly by angle out of 90: with radius 16,
 * angle 0 gives dx 0 and dy 16, and angle 45 gives 8 and 8.
 */
package QuaneTia;

public final class Ball{
	public int x=200;
	public int y=300;
	public int dx;
	public int dy;
	public int radius=16;
	public int angle=0;
	public int hits;
	public int lives;
	public int timer;

	Ball(){
		dx = radius*angle/90;
		dy = radius*(90-angle)/90;
		hits = 0;
		lives = 3;
		timer = 0;
	}

	final void updateVelocity(){dx = radius*angle/90; dy = radius*(90-angle)/90;}
}
