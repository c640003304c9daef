/*
 * Loads one user's bet customization on a background thread and shows it on the owning
 * BetCustomizationForm: the user id, the bet sequence and draw type choices the server offers
 * (those two groups start empty), and the saved option selected in all four choice groups.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.BetCustomizationReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class BetCustomizationLoader extends Thread {
	private final BetCustomizationForm owner;
	Displayable errorForm;
	Displayable successForm;
	String userId;

	BetCustomizationLoader(BetCustomizationForm owner) {
		this.owner = owner;
	}

	/**
	 * Starts the thread at once; errorForm is the form's parent and successForm the form.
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
			BetCustomizationReturnResult result = FDManager.getBetCustomization(userId);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				owner.txtUserId.setText(userId);
				for (int i = 0; i < result.betSeqs.size(); i++) {
					owner.optBetSeq.append((String) result.betSeqs.elementAt(i), null);
				}
				for (int i = 0; i < result.drawTypes.size(); i++) {
					owner.optDrawType.append((String) result.drawTypes.elementAt(i), null);
				}
				// The server sends the saved options as indexes into each group.
				owner.optBetMethod.setSelectedIndex(result.betMethod, true);
				owner.optBetSeq.setSelectedIndex(result.betSeq, true);
				owner.optDrawType.setSelectedIndex(result.drawType, true);
				owner.optFormatBox.setSelectedIndex(result.box, true);
				owner.display.setCurrent(successForm);
			} else {
				CommonHelper.handleError(owner.midlet, owner.display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
