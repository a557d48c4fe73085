package QuaneTia;

public final class PositionState{
	public int x;
	public int y;
	public int state;

	PositionState(){}
	/**
	 * The third argument is ignored; setting a position always resets state to 1.
	 */
	public final void setPosition(int nx, int ny, int nn){x=nx; y=ny; state=1;}
	public final void setState(int nstate){state=nstate;}
}
