/*
 * Loads the bet statistic for the owning BetStatisticForm's player, date and currency on a
 * background thread and shows it in a DisplayTextForm whose Back returns to the form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class BetStatisticThread extends Thread {
	private final BetStatisticForm owner;
	Displayable errorForm;
	Displayable successForm;

	BetStatisticThread(BetStatisticForm owner) {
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
			String playerId = owner.plf.selectedPlayer.name;
			String currencyCode = "";
			// Index 0 of the currency popup ("All") leaves currencyCode empty.
			if (owner.optCurrency.getSelectedIndex() > 0) {
				currencyCode = owner.optCurrency.getString(owner.optCurrency.getSelectedIndex());
			}
			TextReturnResult result = FDManager.getBetStatistic(playerId, CommonHelper.getDateString(owner.dateField.getDate()), currencyCode);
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
