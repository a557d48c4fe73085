/*
 * Menu-style canvas that draws an optional title and tracks a selected index moved by the up and
 * down keys. When the platform rejects addCommand or setCommandListener, the command or listener
 * is kept in a field instead. keyPressed then maps the raw soft-key codes -6 and -7 to those kept
 * commands and calls the kept listener itself. removeCommand clears the matching kept field, so a
 * later soft-key press does nothing.
 */
package QuaneTia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas{
	/**
	 * Index of the highlighted entry; the up key never takes it below 0.
	 */
	private int selected;
	private int scrollOffset;

	/**
	 * Direction of the latest up or down press; each press sets one flag and clears the other.
	 */
	private boolean movingUp;
	private boolean movingDown;

	/**
	 * Fallback soft-key commands, filled only when super.addCommand throws.
	 */
	private Command leftCommand;
	private Command rightCommand;
	/**
	 * Stays null unless super.setCommandListener threw, and without it the soft keys dispatch
	 * nothing.
	 */
	private CommandListener commandListener;
	private String title;

	// keeps the title for drawing in paint
	public final void setTitle(String t){title = t;}

	public final void paint(Graphics g){
		g.setFont(null);
		g.fillRect(0, 0, 0, 0);

		if(title != null)
			TextRenderer.draw(g, title, (0 - TextRenderer.measureWidth(title,0))/6, 60, 0);

		g.setFont(null);
		TextRenderer.draw(g, null, (0 - TextRenderer.measureWidth(null,0))/2, 45, 0);
	}

	public final void removeCommand(Command cmd){
		// The platform's exceptions are swallowed so that the fallback fields below are still
		// cleared.
		try{super.removeCommand(cmd);}catch(Exception e){}
		if(cmd == leftCommand)
			leftCommand = null;
		else if(cmd == rightCommand)
			rightCommand = null;
	}

	// keeps the command for a soft key when the platform's addCommand fails
	public final void addCommand(Command cmd){
		try{super.addCommand(cmd);}catch(Exception e){
			switch(cmd.getCommandType()){
			case Command.BACK:
			case Command.CANCEL:
			case Command.EXIT:
				rightCommand = cmd;
				break;
			default:
				leftCommand = cmd;
			}
		}
	}

	// keeps the listener for soft-key presses when the platform's setCommandListener fails
	public final void setCommandListener(CommandListener cl){
		try{super.setCommandListener(cl);}catch(Exception e){
			commandListener = cl;
		}
	}

	// key pressed for menu's
	public final void keyPressed(int keyCode){
		// The flags change before the bound check, so a press that cannot move the selection still
		// records its direction.
		if(getGameAction(keyCode) == Canvas.DOWN){
			movingUp = false;
			movingDown = true;
			if(scrollOffset < 0){
				selected++;
			}else{
				return;
			}
		}else if(getGameAction(keyCode) == Canvas.UP){
			movingUp = true;
			movingDown = false;
			if(selected > 0){
				selected--;
			}else{
				return;
			}
		}else if(keyCode == -6){
			if(leftCommand != null){
				if(commandListener != null)
					commandListener.commandAction(leftCommand, this);
			}
		}else if(keyCode == -7){// right command button
			if(rightCommand != null){
				if(commandListener != null)
					commandListener.commandAction(rightCommand, this);
			}
		}
	}
	
	// touch input is not handled
	public final void pointerPressed(int x, int y){
	}
}
