/*
 * Plain holder of a position and a state; setPosition sets all three values, while setState
 * changes only the state.
 */
package QuaneTia;

public final class PositionState{
	public int x;
	public int y;
	public int state;

	PositionState(){}
	public final void setPosition(int nx, int ny, int nstate){x=nx; y=ny; state=nstate;}
	public final void setState(int nstate){state=nstate;}
}
