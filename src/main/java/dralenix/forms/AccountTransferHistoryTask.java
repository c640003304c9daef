/*
 * Loads one user's account transfer history on a background thread and shows it in a
 * DisplayTextForm whose Back returns to the account list.
 */
package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

import javax.microedition.lcdui.Displayable;

class AccountTransferHistoryTask extends TextResultTask {
	String userId;

	AccountTransferHistoryTask(AccountTransferForm owner) {
		super(owner.midlet, owner.display);
	}

	/**
	 * Starts the thread at once; errorForm is the list's parent and successForm the list.
	 */
	public Thread init(Displayable _parent, Displayable successForm, String userId) {
		this.userId = userId;
		return init(_parent, successForm);
	}

	TextReturnResult load() {
		return FDManager.getAccountTransferHistory(userId);
	}
}
