/*
 * Loads one user's account transfer history on a background thread and shows it in a
 * DisplayTextForm whose Back returns to the account list.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class AccountTransferFormClosure2 extends Thread {
	private final AccountTransferForm owner;
	Displayable errorForm;
	Displayable successForm;
	String userId;

	AccountTransferFormClosure2(AccountTransferForm owner) {
		this.owner = owner;
	}

	/**
	 * Starts the thread at once; errorForm is the list's parent and successForm the list.
	 */
	public Thread init(Displayable _parent, Displayable successForm, String userId) {
		this.errorForm = _parent;
		this.successForm = successForm;
		this.userId = userId;
		start();
		return this;
	}

	public void run() {
		try {
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			TextReturnResult result = FDManager.getAccountTransferHistory(userId);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				DisplayTextForm txtForm = new DisplayTextForm(owner.midlet, owner.display, successForm, result.text);
				txtForm.init();
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
