/*
 * Sends the four selections of the owning BetCustomizationForm for its selected user on a
 * background thread, and confirms with an alert that returns to the form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class BetCustomizationUpdateTask extends Thread {
	private final BetCustomizationForm owner;
	Displayable errorForm;
	Displayable successForm;

	BetCustomizationUpdateTask(BetCustomizationForm owner) {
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
			ReturnResult result = FDManager.setBetCustomization(owner.selectedUserId,
					owner.optBetMethod.getSelectedIndex(), owner.optBetSeq.getSelectedIndex(),
					owner.optDrawType.getSelectedIndex(), owner.optFormatBox.getSelectedIndex());
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("betcustomization.success"), AlertType.INFO, successForm);
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
