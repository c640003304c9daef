/*
 * Changes the user's own password on a background thread. The new password and its confirmation
 * must match and have a length within SettingManager's limits, else an alert returns to the form
 * and nothing is sent. After the server accepts the change, SettingManager.password, and the
 * saved password when it is remembered, hold the new one, and a success alert returns to the form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class SelfChangePasswordTask extends Thread {
	private final SelfChangePasswordForm owner;
	Displayable errorForm;
	Displayable successForm;

	SelfChangePasswordTask(SelfChangePasswordForm owner) {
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
			String newPassword = owner.txtNewPassword.getString();
			if (!newPassword.equals(owner.txtConfirmPassword.getString())) {
				CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("password.mismatch"), AlertType.ERROR, successForm);
				return;
			}
			if (newPassword.length() < SettingManager.passwordLengthMin || newPassword.length() > SettingManager.passwordLengthMax) {
				CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("password.length") + " "
						+ SettingManager.passwordLengthMin + " - " + SettingManager.passwordLengthMax, AlertType.ERROR, successForm);
				return;
			}
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			ReturnResult result = FDManager.changePassword(SettingManager.password, newPassword);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				SettingManager.password = newPassword;
				if (SettingManager.getRememberPassword()) {
					SettingManager.setSavedPassword(newPassword);
				}
				CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("password.success"), AlertType.INFO, successForm);
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
