/*
 * Bet entry screen made of a stack of single-line keypad rows: row 0 starts as "D" and row 1 as
 * "#", and later rows hold bet lines or a phone number. getText joins the non-empty rows with
 * newlines, and setText splits a string back across the existing rows. This lets the text
 * round-trip through SettingManager as a default, a clipboard copy or a rebet. Menu commands edit
 * rows, toggle auto-print and open phone or player pickers, and any other command runs bet. bet
 * checks the rows and hands the joined string to a BetThread, which shares canBet, lastRow and the
 * row editability with this form.
 */
package dralenix.forms;

import com.jmobilecore.ui.core.KeypadTextArea;
import com.jmobilecore.ui.core.Label;
import com.jmobilecore.ui.core.ScreenCanvas;
import com.jmobilecore.ui.core.TextArea;

import dralenix.common.CommonHelper;
import dralenix.common.Logger;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.PlayerInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetFormL3 extends ScreenCanvas implements CommandListener, BetFormInterface{
	private Command cmd_ok;
	private Command cmd_back;

	private Command cmd_autoprint;
	private Command cmd_clipsave;
	private Command cmd_clipload;
	private Command cmd_insert_row;
	private Command cmd_remove_row;
	private Command cmd_text_clear;
	private Command cmd_default;
	private Command cmd_phoneno;
	
	/**
	 * BetThread sets this false while a submission runs and true again when it ends; while it is
	 * false, commands that are not menu actions do nothing.
	 */
	public boolean canBet=true;
			
	Display display;
	private Displayable parent;
	private PlayerInfo player;
	
	/**
	 * Row fields in screen order; refreshRows re-adds them in this order, so an index here matches
	 * the canvas focusedIndex.
	 */
	public Vector tfs = new Vector();

	public final char nextLine = '\n';
	/**
	 * Only used to build the initial rows; inserting and removing rows later changes tfs.size()
	 * but not this value.
	 */
	private int defaultRowCount = 50;
			
	MIDlet midlet;

	String currency;
	/**
	 * Set by initRebet; bet then passes parent instead of this form to BetThread, which uses it
	 * for the receipt and alerts.
	 */
	boolean isRebet = false;
	PhoneTextFieldForm ptff;
	PlayerListForm plf = null;
	/**
	 * Always this form; BetThread copies it onto the ReceiptForm it creates.
	 */
	public BetFormL3 rebetForm;
	/**
	 * Last non-empty row text recorded by getText or bet; BetThread reads it as a possible SMS
	 * phone number.
	 */
	String lastRow = "";
	/**
	 * True on the lucky bet screen, which takes L bet lines only; BetForm clears it.
	 */
	protected boolean luckyOnly = true;

	public BetFormL3(MIDlet midlet, Display display,Displayable _parent, String _currency) {
		super();
		screenTitle = Label.createTitleLabel(LocalizationSupport.getMessage("mainfunc.betlucky"));
		screenTitle.alignment = 0;
		screenTitle.background = 0x0000ff;
		screenTitle.foreground = 0xfefefe;
		
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		currency = _currency;
		// Each row is created once here and kept in both the canvas and tfs; later edits rebuild
		// the canvas from tfs.
		for (int i = 0; i < defaultRowCount; i++) {
			TextArea tf = new KeypadTextArea(100);
			this.add(tf);			
			tfs.addElement(tf);
		}
		// Commands are added before the text is set; the reset text is then overwritten by the
		// stored default if that default starts with "D".
		initCommands();
		resetText();
		
		this.setCommandListener(this);
		this.setBetString(getDefaultBetString());
		refreshLabel();
		StartApp.forceCheckSession = true;
		rebetForm = this;
	}
	
	/**
	 * Splices the currency into the localized title at its first '-', e.g. "A-B" with currency "C"
	 * gives "A - CB"; without a '-' the title is left untouched. The title label shows the player
	 * name, empty until a player is set.
	 */
	private void refreshLabel() {
		String pn = "";
		if (player != null) {
			pn = player.name;
		}
		String _locMessage = LocalizationSupport.getMessage(getTitleKey());
		int strIndex = _locMessage.indexOf("-");
		if (strIndex > -1) {
			this.setTitle(_locMessage.substring(0, strIndex) + " - " + currency + _locMessage.substring(strIndex+1));
		}
		screenTitle.setText(pn);
	}
	
	/**
	 * The title's message key and the stored default text of this screen; BetForm overrides
	 * them. The constructor calls them, so overrides must not use the subclass's fields.
	 */
	protected String getTitleKey() {
		return "mainfunc.betlucky";
	}

	protected String getDefaultBetString() {
		return SettingManager.getDefaultBetStringL3();
	}

	protected void setDefaultBetString(String betString) {
		SettingManager.setDefaultBetStringL3(betString);
	}

	/**
	 * Can be called again: any earlier commands are removed first, so the auto-print toggle can
	 * switch label without leaving duplicates in the menu.
	 */
	private void initCommands() {
		if (cmd_ok != null)
			this.removeCommand(cmd_ok);
		if (cmd_back != null)
			this.removeCommand(cmd_back);
		if (cmd_autoprint != null)
			this.removeCommand(cmd_autoprint);
		if (cmd_clipsave != null)
			this.removeCommand(cmd_clipsave);
		if (cmd_clipload != null)
			this.removeCommand(cmd_clipload);
		if (cmd_insert_row != null)
			this.removeCommand(cmd_insert_row);
		if (cmd_remove_row != null)
			this.removeCommand(cmd_remove_row);
		if (cmd_default != null)
			this.removeCommand(cmd_default);
		if (cmd_text_clear != null)
			this.removeCommand(cmd_text_clear);
		if (cmd_phoneno != null)
			this.removeCommand(cmd_phoneno);
		
		cmd_ok = new Command(LocalizationSupport.getMessage("bet.command.bet"), Command.OK, 0);
		
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.ITEM, 0);
		// The label names the action the toggle will take: enable when the stored mode is 0,
		// disable for any other value.
		if (SettingManager.getAutoPrintMode() == 0)
			cmd_autoprint = new Command(LocalizationSupport.getMessage("autoprint_enable"), Command.ITEM, 2);
		else
			cmd_autoprint = new Command(LocalizationSupport.getMessage("autoprint_disable"), Command.ITEM, 2);		
		cmd_clipsave = new Command(LocalizationSupport.getMessage("bet.command.save"), Command.ITEM, 2);
		cmd_clipload = new Command(LocalizationSupport.getMessage("bet.command.load"), Command.ITEM, 3);
		cmd_insert_row = new Command(LocalizationSupport.getMessage("command.bet.insertrow"), Command.ITEM, 4);
		cmd_remove_row = new Command(LocalizationSupport.getMessage("command.bet.removerow"), Command.ITEM, 5);
		cmd_default = new Command(LocalizationSupport.getMessage("bet.command.default"), Command.ITEM, 6);
		cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"), Command.ITEM, 7);
		
		cmd_text_clear = new Command(LocalizationSupport.getMessage("command.clear"), Command.CANCEL, 0);
		
		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);
		this.addCommand(cmd_autoprint);
		this.addCommand(cmd_clipsave);
		this.addCommand(cmd_clipload);
		this.addCommand(cmd_insert_row);
		this.addCommand(cmd_remove_row);
		this.addCommand(cmd_default);
		this.addCommand(cmd_phoneno);
		
		this.addCommand(cmd_text_clear);
	}
	
	/**
	 * Clears the canvas and re-adds every row from tfs, so the screen follows the Vector after an
	 * insert or a remove.
	 */
	private void refreshRows() {
		this.removeAll();
		for (int i = 0; i < tfs.size(); i++) {
			this.add((KeypadTextArea)tfs.elementAt(i));
		}	
	}
    
	private void setTextAtCurrent(String text) {
		// Only rows from index 2 on are touched, so the initial "D" and "#" rows cannot be
		// replaced; focus is applied again to the same row afterwards.
		if (this.focusedIndex >= 2) {
			int currentFocus = this.focusedIndex;
			
			KeypadTextArea tf = (KeypadTextArea)tfs.elementAt(currentFocus);
			tf.setText(text);
			
			this.setLineFocus(currentFocus);
		}
	}
	
	/**
	 * Inserts an empty row at the focused index and keeps focus there, which is now the new row.
	 * E.g. with focus on 3 of 50 rows, the new row takes index 3, the old row moves to 4, and
	 * there are 51 rows.
	 */
	private void insertRowAtCurrent() {
		if (this.focusedIndex >= 2) {
			int currentFocus = this.focusedIndex;
			
			KeypadTextArea tf = new KeypadTextArea(100);
			this.tfs.insertElementAt(tf, currentFocus);
			refreshRows();
			
			this.setLineFocus(currentFocus);
		}
	}
	
	/**
	 * Deletes the focused row; if it was the last, focus moves to the new last index, e.g.
	 * removing row 49 of 50 leaves focus on 48.
	 */
	private void removeRowAtCurrent() {
		if (this.focusedIndex >= 2) {
			int currentFocus = this.focusedIndex;
			
			this.tfs.removeElementAt(currentFocus);
			refreshRows();
			
			if (currentFocus >= tfs.size()) {
				currentFocus = tfs.size()-1;
			}
			this.setLineFocus(currentFocus);
		}
	}
	
	private void setBetString(String defaultBetString) {
		// Only strings beginning with "D" are loaded; null, empty or any other text falls back to
		// the reset layout.
		if (defaultBetString == null || defaultBetString.length() == 0 || !defaultBetString.startsWith("D"))
			resetText();
		else
			setText(defaultBetString);
	}

	/**
	 * Opens a player picker. Choosing a player stores it, refreshes the title and shows this form;
	 * with no player selected, parent is shown instead. backActivated does nothing.
	 */
	public void init() {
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
						player = plf.selectedPlayer; 
						refreshLabel();
						display.setCurrent(successForm);
					} else {
						display.setCurrent(errorForm);
					}
				}
			}
		}.init(display, this, parent), LocalizationSupport.getMessage("mainfunc.bet"));
		plf.init();
	}
	/**
	 * Loads an earlier bet string, builds a PlayerInfo with the name in both fields, unlocks the
	 * rows and shows the form; isRebet then makes the submission return to parent.
	 */
	public void initRebet(String betString, String playerName) {
		this.setBetString(betString);
		player = new PlayerInfo(playerName, playerName);		
		refreshLabel();
		this.setEditable(true);
		isRebet = true;		
		this.display.setCurrent(this);
	}

	/**
	 * Commands are compared by identity with the current fields, which initCommands replaces on
	 * each call. Any command that matches none of them, including OK, places a bet when canBet is
	 * true.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back)  {
			String betString = getText();
			// Stored default and last-bet data are cleared only when the form holds nothing beyond
			// the initial rows: "D", or "D" and "#", with or without a trailing newline.
			if (betString == null || betString.equals("D\n#") || betString.equals("D\n#\n") || betString.equals("D") || betString.equals("D\n")) {
				setDefaultBetString("");				
				SettingManager.setLastBetClientID("");
				SettingManager.setLastBetString("");
			}
			
			display.setCurrent(parent);
		} else if (c != null && c == cmd_default) {
			setDefaultBetString("");
			SettingManager.setLastBetClientID("");
			SettingManager.setLastBetString("");
			resetText();
		} else if (c != null && c == cmd_clipsave) {
			SettingManager.setBetStringClip(getText());
		}  else if (c != null && c == cmd_clipload) {
			setBetString(SettingManager.getBetStringClip());
		} else if (c != null && c == cmd_text_clear) {
			// Forwards key code -8 to the focused row's keyPressed. Row 1 is skipped when its text
			// is exactly "#", so the command cannot act on that lone marker.
			for (int i = 0; i < tfs.size(); i++) {
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				if (tf.isFocused) {
					if (i == 1) {
						String text = tf.getText();
						if (!text.equals("#")) {
							tf.keyPressed(-8);
						}							
					} else
						tf.keyPressed(-8);
				}
			}
		} else if (c != null && c == cmd_insert_row) {
			insertRowAtCurrent();
		} else if (c != null && c == cmd_remove_row) {
			removeRowAtCurrent();
		} else if (c != null && c == cmd_autoprint) {
			// Flips the stored mode between 0 and 1, then rebuilds the commands so the toggle
			// label matches the new mode.
			SettingManager.setAutoPrintMode(SettingManager.getAutoPrintMode() == 0 ? 1 : 0);
			initCommands();
		} else if (c != null && c== cmd_phoneno) {
			// When a number is selected in the phone form, its text goes into the focused row,
			// subject to the row-2 rule in setTextAtCurrent.
			ptff = new PhoneTextFieldForm(midlet, display, this, new NavigationListener() {
				Displayable successForm;
				Displayable errorForm;
				Display display;
	
				public NavigationListener init(Display display, Displayable successForm) {
					this.successForm = successForm;
					this.errorForm = errorForm;
					this.display = display;
	
					return this;
				}
	
				public void backActivated() {
	
				}
	
				public void selected() {
					setTextAtCurrent(ptff.getText());
				}
			}.init(display, this));
			ptff.init();
		} else if (canBet) {
			// Cleared so that bet records the last non-empty row of this submission as lastRow.
			lastRow = "";
			bet(player.name);
		}
	}

	/**
	 * Joins the non-empty rows with newlines and leaves blank rows out, e.g. rows "D", "#", "",
	 * "123" give "D\n#\n123". It also sets lastRow to the last non-empty row.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			String line = tf.getText();
			if (line.length() > 0) {
				if (sb.length() > 0)
					sb.append(nextLine);
				if (line.length() > 0) {
					sb.append(tf.getText());
					lastRow = tf.getText();
				}
			}
		}
		return sb.toString();
	}

	public void setText(String text) {
		// Fills rows in order from the newline-separated parts; rows past the last part are
		// emptied, and parts beyond the row count are dropped.
		String[] es = CommonHelper.Split(text, new String(new char[] { nextLine }));
		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			if (i < es.length)
				tf.setText(es[i]);
			else
				tf.setText("");
		}
	}

	public void setEditable(boolean b) {
		for (int i = 0; i < tfs.size(); i++) {
			// Row 1 is skipped, so its editable flag never changes here.
			if (i != 1) {
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				tf.editable = b;
			}
		}
	}

	/**
	 * Scrolls to the top, puts "D" and "#" in rows 0 and 1, empties every other row and focuses
	 * row 1.
	 */
	public void resetText() {
		this.scrollTop();
		setText("D\n#");
		setLineFocus(1);
	}

	/**
	 * Leaves exactly one row focused; focusedIndex changes only when line is an existing index.
	 */
	public void setLineFocus(int line) {
		for (int i = 0; i < tfs.size(); i++) {			
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			if (i == line) {
				tf.requestFocus();
				this.focusedIndex = line;
			} else {
				tf.releaseFocus();
			}
		}
	}

	/**
	 * Row 0 with "D" removed gives the date count: its part count when it contains '#', an integer
	 * when it has other text, or 1 when empty. E.g. "D" gives 1 and passes, while "D2" gives 2 and
	 * shows the too-many-dates error. Text that does not parse is logged and the bet is dropped
	 * without an alert.
	 */
	public void bet(String userName) {
		boolean hasNonL = false;
		int dateCount = 1;
		StringBuffer sb = new StringBuffer();
		if (tfs.size() > 0) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(0);
			String line = tf.getText();
			line = CommonHelper.replace(line, "D", "");
			if (line.indexOf("#") > -1) {
				String[] dates = CommonHelper.Split(line, "#");
				dateCount = dates.length;
			} else if (line.length() > 0) {				
				try {
					dateCount = Integer.parseInt(line);
				} catch (NumberFormatException e) {
					Logger.LogError(e.toString());
					return;
				}
			}
		}
		if (dateCount > 1) {
			CommonHelper.displayAlert(display, this, LocalizationSupport.getMessage("error.toomanydate"), AlertType.ERROR);
		} else {
			for (int i = 0; i < tfs.size(); i++) {
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				String line = tf.getText();
				if (line.length() > 0) {
					if (sb.length() > 0)
						sb.append(nextLine);
					if (line.length() > 0) {
						// Strip the allowed bet markers; anything left over means a non-L bet
						if (line.startsWith("#")) {
							line = CommonHelper.replace(line, "*#810", "");
							line = CommonHelper.replace(line, "*#83", "");
							line = CommonHelper.replace(line, "8", "");

							line = CommonHelper.replace(line, "*#93", "");
							line = CommonHelper.replace(line, "9", "");
							
							line = CommonHelper.replace(line, "*#03", "");
							line = CommonHelper.replace(line, "0", "");
							
							line = CommonHelper.replace(line, "#", "");
							if (line.length() > 1)
								hasNonL = true;
						}
						// The row's original text is appended, not the stripped copy used for the
						// check.
						sb.append(tf.getText());
						lastRow = tf.getText();
					}
				}
			}
			
			final String betString = sb.toString();
			if (hasNonL && luckyOnly) {
				CommonHelper.displayAlert(display, this, LocalizationSupport.getMessage("error.usebetlonly"), AlertType.ERROR);
			} else {
				// The network call runs on a new BetThread, which starts itself in init, so this
				// returns straight away to the UI.
				new BetThread(this).init((isRebet ? parent : this), userName, betString);
			}
		}
	}
}
