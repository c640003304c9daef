/*
 * Loads the account list (user id and balance of each downline account) on a background thread
 * and hands it to the owning AccountTransferForm, which shows it.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.AccountTransferReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class AccountTransferLoader extends Thread {
	private final AccountTransferForm owner;
	Displayable errorForm;
	Displayable successForm;

	AccountTransferLoader(AccountTransferForm owner) {
		this.owner = owner;
	}

	/**
	 * Starts the thread at once; errorForm is the form's parent and successForm the form.
	 */
	public Thread init(Displayable _parent, Displayable successForm) {
		this.errorForm = _parent;
		this.successForm = successForm;
		start();
		return this;
	}

	public void run() {
		try {
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			AccountTransferReturnResult result = FDManager.getAccountTransfers();
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				owner.displayList(result.transfers);
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
