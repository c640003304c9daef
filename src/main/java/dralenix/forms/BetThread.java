/*
 * Runs one bet submission away from the UI thread for BetFormL3. It locks the form and takes an
 * optional SMS phone number from the form's lastRow. It then reuses or renews a client ID tied to
 * the bet string and calls FDManager.bet3. Each result becomes a ReceiptInfo, and a ReceiptForm is
 * shown and printed. The form's canBet and editable flags are shared, set false at the start and
 * restored at the end.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.BetReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class BetThread extends Thread {
    Displayable parent;
    String betString;
    String playerName;
	private final BetFormL3 form;
	
	BetThread(BetFormL3 l3) {
	    this.form = l3;
	}

	/**
	 * Stores the arguments before start(), so run always sees them set; returns the thread already
	 * running.
	 */
	public Thread init(Displayable _parent, String playerName, String _betString) {
		parent = _parent;
	    betString = _betString;
	    this.playerName = playerName;

		start();
		return this;
	}

	@SuppressWarnings("rawtypes")
	public void run() {
		form.canBet = false;
		String phoneNumber = "";
		form.setEditable(false);
		// The last row may hold a phone number for the SMS receipt
		if (form.lastRow.length() > 0) {
			// Drops one leading '+', then keeps the number only if every character is a digit and
			// its length is within the SettingManager minimum and maximum; otherwise it is
			// emptied.
			if (form.lastRow.startsWith("+"))
				phoneNumber = form.lastRow.substring(1);
			else
				phoneNumber = form.lastRow;
			if (phoneNumber.length() > 0) {
				boolean valid = true;
				for (int i=0; i< phoneNumber.length(); i++) {
					if (phoneNumber.charAt(i) < '0' || phoneNumber.charAt(i) > '9') {
						valid = false;
						break;
					}
				}
				if (valid) {
					if (phoneNumber.length() < SettingManager.phoneLengthMin || phoneNumber.length() > SettingManager.phoneLengthMax)
						phoneNumber = "";
				} else {
					phoneNumber = "";
				}
			}
		}
		form.setDefaultBetString(betString);
		String lastBetString = SettingManager.getLastBetString();
		String lastBetClientID = SettingManager.getLastBetClientID();
		// A new client ID is generated when none is stored or the stored bet string differs from
		// this one. Sending the same string again keeps the stored ID, since the stored values are
		// cleared only after bet3 returns.
		if (lastBetClientID.equals("") || (lastBetString.length() > 0 && !lastBetString.equals(betString))) {
			String clientUID = CommonHelper.generateUID(SettingManager.userName + "_", 40);
			SettingManager.setLastBetClientID(clientUID);
			SettingManager.setLastBetString(betString);
		}
		try {
			Vector objResult = FDManager.bet3(playerName, betString, form.currency, SettingManager.getLastBetClientID());
			Vector receiptInfos = new Vector();
			for (int i = 0; i < objResult.size(); i++) {
				BetReturnResult result = (BetReturnResult) objResult.elementAt(i);
				ReceiptInfo r = new ReceiptInfo();
				if (result != null && result.isSuccess()) {
					r.id = result.id;
					r.output = result.output;
					r.input = result.input;
					r.playerId = result.playerId;
					r.curr = result.curr;
					r.status = 1;
					r.usePhoneSMS = result.PhoneToSendSMS;
					// A single successful result without SMS clears the number for every receipt,
					// since phoneNumber is one value shared by the whole batch.
					if (!r.usePhoneSMS)
						phoneNumber = "";
				} else {
					r.status = -1;
					r.output = ReturnCodes.getStatusMessage(result.status);
				}
				receiptInfos.addElement(r);
			}
			// Once bet3 returns, the form is reset and stored bet data cleared, so the next
			// submission gets a new client ID.
			form.setEditable(true);
			form.resetText();
			
			form.setDefaultBetString("");
			SettingManager.setLastBetClientID("");
			SettingManager.setLastBetString("");
			// With receipts, canBet stays false until the closing lines of run set it back to
			// true.
			if (receiptInfos.size() > 0){
				ReceiptForm drf = new ReceiptForm(form.midlet, form.display, parent, receiptInfos, 1, phoneNumber, true);
				drf.rebetForm = form.rebetForm; 
				drf.init();
				drf.print();
			} else {
				form.canBet = true;			    
				CommonHelper.displayUnknowErrorAlert(form.display, parent);
			}
		}
		catch (Exception ex) {
			// On an exception the stored bet string and client ID are kept, so resending the same
			// text reuses that ID.
			form.setEditable(true);
			form.canBet = true;
			CommonHelper.displayAlert(form.display, parent, ex.toString(), AlertType.ERROR);
		}
		// Reached after either branch above completes, leaving the form editable and ready for
		// another bet.
		form.setEditable(true);
		form.canBet = true;
	}				
}
