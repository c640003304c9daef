/*
 * The regular bet screen. It is BetFormL3 with the regular title and its own stored default
 * text, and it takes every bet line, not only L bets; rows, player pick, BetThread, receipt and
 * printing are BetFormL3's.
 */
package dralenix.forms;

import dralenix.common.SettingManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetForm extends BetFormL3 {

	public BetForm(MIDlet midlet, Display display, Displayable _parent, String _currency) {
		super(midlet, display, _parent, _currency);
		luckyOnly = false;
	}

	protected String getTitleKey() {
		return "mainfunc.bet";
	}

	protected String getDefaultBetString() {
		return SettingManager.getDefaultBetString();
	}

	protected void setDefaultBetString(String betString) {
		SettingManager.setDefaultBetString(betString);
	}
}
