/*
 * A form for editing one player's bet settings: bet method, bet sequence, draw type and box format
 * choices. init first opens a PlayerListForm. When a player is picked, its listener titles this
 * form with the player's name, shows it and calls initForm, which stores the id and starts
 * BetCustomizationLoader. The send command starts BetCustomizationUpdateTask and back returns to
 * the parent.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BetCustomizationForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;
	Display display;
	Displayable parent;
	MIDlet midlet;
	/**
	 * Only optBetMethod and optFormatBox get entries in the constructor; optBetSeq and optDrawType
	 * are left empty here.
	 */
	ChoiceGroup optBetMethod = new ChoiceGroup(LocalizationSupport
	        .getMessage("betmethod"), ChoiceGroup.EXCLUSIVE);
	ChoiceGroup optBetSeq = new ChoiceGroup(LocalizationSupport
	        .getMessage("betseq"), ChoiceGroup.EXCLUSIVE);
	ChoiceGroup optDrawType = new ChoiceGroup(LocalizationSupport
	        .getMessage("strike.drawtype"), ChoiceGroup.EXCLUSIVE);
	ChoiceGroup optFormatBox = new ChoiceGroup(LocalizationSupport
	        .getMessage("box"), ChoiceGroup.EXCLUSIVE);
	protected StringItem txtUserId;

	/**
	 * Set by initForm when a player is chosen; stays empty until then.
	 */
	String selectedUserId = "";

	PlayerListForm plf = null;

	public BetCustomizationForm(MIDlet midlet, Display display,
	                            Displayable _parent) {
		super("");
		setTitle(LocalizationSupport.getMessage("otherfunc.betcustomization"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
		                     Command.OK, 0);

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
		                       Command.BACK, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		txtUserId = new StringItem("", "");
		append(txtUserId);
		optBetMethod.append("*", null);
		optBetMethod.append("/", null);
		optFormatBox.append("*", null);
		optFormatBox.append("**", null);

		append(optBetMethod);
		append(optBetSeq);
		append(optDrawType);
		append(optFormatBox);
		setCommandListener(this);
	}

	public void init() {

		// The anonymous listener's init stores the display, this form as the success screen and
		// the parent as the error screen, then returns itself so it can be passed inline.
		plf = new PlayerListForm(midlet, display, this,
		        new NavigationListener() {
			        Displayable successForm;
			        Displayable errorForm;
			        Display display;

			        public NavigationListener init(Display display,
			                                       Displayable successForm,
			                                       Displayable errorForm) {
				        this.successForm = successForm;
				        this.errorForm = errorForm;
				        this.display = display;
				        return this;
			        }

			        // Leaving the player list needs no action from this form.
			        public void backActivated() {

			        }

			        public void selected() {
				        if (plf != null) {
					        if (plf.selectedPlayer != null) {
						        // Appends the name to this form's current title, for example "Bet"
						        // with player "Ann" becomes "Bet - Ann".
						        BetCustomizationForm.this
						                .setTitle(successForm.getTitle() + " - "
						                        + plf.selectedPlayer.name);
						        // Shows this form first, then initForm starts loading the chosen
						        // player's settings by id.
						        display.setCurrent(successForm);
						        initForm(plf.selectedPlayer.id);
					        } else display.setCurrent(errorForm);
				        }
			        }

		        }.init(display, this, parent), getTitle());
		plf.init();
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_ok) {
			update();
		}
	}

	public void update() {
		new BetCustomizationUpdateTask(this).init(parent, this);
	}

	public void initForm(String userId) {
		selectedUserId = userId;
		new BetCustomizationLoader(this).init(parent, this, userId);
	}
}
