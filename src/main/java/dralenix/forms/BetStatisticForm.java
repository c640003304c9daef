/*
 * Statistics query screen with a date field set to today and a currency popup filled from
 * SettingManager. Send starts a BetStatisticThread with parent and this form, and back returns to
 * parent. init first opens a player picker. Choosing a player appends the name to this form's
 * title and shows the form; with no player, parent is shown.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class BetStatisticForm extends Form implements CommandListener,
		ItemStateListener {

	protected ChoiceGroup optCurrency;

	protected Command cmd_back;
	protected Command cmd_ok;
	protected DateField dateField;

	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;

	public BetStatisticForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("mainfunc.betstatistic"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		// Initialised with the current date and time, so the screen opens on today's date.
		dateField = new DateField("", DateField.DATE);
		dateField.setDate(new Date());
		this.append(dateField);

		// Choices come straight from SettingManager's currency array, and no element is
		// preselected here.
		optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"), Choice.POPUP, SettingManager.getCurrencyStringArrays(), null);
		this.append(optCurrency);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);
		this.setItemStateListener(this);
		this.setCommandListener(this);
	}

	/**
	 * Commands are compared by identity; any other command is ignored.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_ok) {
			performSearch();
		}
	}

	public void itemStateChanged(Item item) {
	}
	
	public void init() {
		// successForm is this form and errorForm is parent, as passed to the listener's init.
		plf = new PlayerListForm(midlet, display,this, new NavigationListener() {
			Displayable successForm;
			Displayable errorForm;
			Display display;

			public NavigationListener init(Display display, Displayable successForm, Displayable errorForm) {
				this.successForm = successForm;
				this.errorForm = errorForm;
				this.display = display;

				return this;
			}

			public void backActivated() {

			}

			public void selected() {
				if (plf != null) {
			        if (plf.selectedPlayer != null) {
    					// Appends the selected player's name to the title this form has at that
    					// moment.
    					BetStatisticForm.this.setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name);
						display.setCurrent(successForm);
					} else {
						display.setCurrent(errorForm);	
					}
				}
			}
		}.init(display, this, parent), this.getTitle());
		plf.init(true);
	}
	/**
	 * Kept as a field so the picker listener can read selectedPlayer after a selection.
	 */
	PlayerListForm plf = null;
	public void performSearch() {
		search();
	}

	public void search() {
		// Each call starts a new BetStatisticThread, giving it parent and this form.
		new BetStatisticThread(this).init(parent, this);
	}

}
