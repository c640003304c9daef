/*
 * Draw results for a date: a date field (today at first), Send and Back. Send loads that date's
 * results on a background thread and shows them in a DisplayTextForm whose Back returns here.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class FDResultForm extends Form implements CommandListener {
	private Command cmd_ok;
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;
	protected DateField dateField;

	public FDResultForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		setTitle(LocalizationSupport.getMessage("mainfunc.results"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;

		dateField = new DateField("", DateField.DATE);
		dateField.setDate(new Date());
		append(dateField);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_ok) {
			search();
		}
	}

	/**
	 * Each Send starts a new thread and does not wait for it; errors go back to the parent.
	 */
	public void search() {
		new TextResultTask(midlet, display) {
			TextReturnResult load() {
				return FDManager.getResults(CommonHelper.getDateString(dateField.getDate()));
			}
		}.init(parent, this);
	}
}
