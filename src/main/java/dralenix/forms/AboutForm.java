/*
 * Shows a form with the version from the MIDlet's "ver" application property and a back command
 * that returns to the parent displayable; init makes it the current screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class AboutForm extends Form implements CommandListener {
	private Command cmd_back;
	private Display display;
	private Displayable parent;

	public AboutForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		setTitle(LocalizationSupport.getMessage("about.title"));
		this.display = display;
		this.parent = _parent;

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
		                       Command.BACK, 0);

		String version = midlet.getAppProperty("ver");
		// A missing or empty property shows as "-", so the line reads, for example, "Version:-".
		if (CommonHelper.isStringNullOrEmpty(version)) version = "-";
		StringItem about = new StringItem("",LocalizationSupport.getMessage("about.version") + ":" + version);
		append(about);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		this.display.setCurrent(this);
	}

	/**
	 * Every command except back is ignored.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		}
	}
}
