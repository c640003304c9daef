/*
 * Asks whether to leave the application. Yes ends the MIDlet; No returns to the screen it came
 * from.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Built once without being shown, the form appears only through showExitConfirmation, and
 * commandAction then either ends the MIDlet or shows the parent kept from the constructor, so one
 * instance can be shown again each time exit is asked for.
 */
public class ConformationForm extends Form implements CommandListener {
	private Command cmd_yes;
	private Command cmd_no;
	Display display;
	Displayable parent;
	MIDlet midlet;

	public ConformationForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		setTitle(LocalizationSupport.getMessage("command.exit"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
		cmd_yes = new Command(LocalizationSupport.getMessage("command.yes"), Command.OK, 0);
		// No is given the BACK type, so the device may place it on its own back key.
		cmd_no = new Command(LocalizationSupport.getMessage("command.no"), Command.BACK, 0);
		addCommand(cmd_yes);
		addCommand(cmd_no);
		append(new StringItem("", LocalizationSupport.getMessage("exit.confirm")));
		setCommandListener(this);
	}

	/**
	 * Only this call shows the form; the constructor does not.
	 */
	public void showExitConfirmation() {
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_yes) {
			// The MIDlet ends here without destroyApp being called.
			midlet.notifyDestroyed();
		} else if (c != null && c == cmd_no) {
			display.setCurrent(parent);
		}
	}
}
