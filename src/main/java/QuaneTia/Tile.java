package QuaneTia;

public final class Tile{
	public int x;//tile x position
	public int y;//tile y position
	public int hits = 0;//number of hits

	/**
	 * A new tile starts with zero hits at position 0,0.
	 */
	Tile(){hits = 0;}
}
