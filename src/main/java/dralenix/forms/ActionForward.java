/*
 * Confirmation alert that stays until answered. The constructor shows it at once: OK hands
 * control to the Action, which decides the next screen; Cancel returns to back.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ActionForward extends Alert implements CommandListener {

	/**
	 * The work to do once the user confirms.
	 */
	public interface Action {
		public void run(ActionForward actionForward, Object param);
	}

	private Command cmd_ok;
	private Command cmd_cancel;
	Display display;
	Displayable back;
	Action action;

	public ActionForward(MIDlet midlet, Display display, Displayable back, String title, Action action, AlertType type) {
		super(title, LocalizationSupport.getMessage("confirm.message"), null, type);
		this.display = display;
		this.back = back;
		this.action = action;
		setTimeout(Alert.FOREVER);
		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
		cmd_cancel = new Command(LocalizationSupport.getMessage("command.cancel"), Command.CANCEL, 0);
		// Adding commands removes the alert's own dismiss command, so only OK and Cancel are left.
		addCommand(cmd_ok);
		addCommand(cmd_cancel);
		setCommandListener(this);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_ok) {
			action.run(this, null);
		} else if (c == cmd_cancel) {
			display.setCurrent(back);
		}
	}
}
