/*
 * Sends a block or unblock for the owning StatusUpdateForm's selected user on a background
 * thread, then reloads that user's status through the form, so its labels and action command
 * follow the change.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class StatusUpdateTask extends Thread {
	private final StatusUpdateForm owner;
	Displayable errorForm;
	Displayable successForm;
	String action;

	StatusUpdateTask(StatusUpdateForm owner) {
		this.owner = owner;
	}

	/**
	 * Starts the thread at once; action is UserStatus.BlockAction or UnblockAction.
	 */
	public Thread init(Displayable _parent, Displayable successForm, String action) {
		this.errorForm = _parent;
		this.successForm = successForm;
		this.action = action;
		start();
		return this;
	}

	public void run() {
		try {
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			ReturnResult result = FDManager.updateUserStatus(owner.selectedUserId, action);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				// The loader shows the form again once the new status is in.
				owner.initForm(owner.selectedUserId);
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
