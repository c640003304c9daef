/*
 * Loads the bet statistic for the owning BetStatisticForm's player, date and currency on a
 * background thread and shows it in a DisplayTextForm whose Back returns to the form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

class BetStatisticThread extends TextResultTask {
	private final BetStatisticForm owner;

	BetStatisticThread(BetStatisticForm owner) {
		super(owner.midlet, owner.display);
		this.owner = owner;
	}

	TextReturnResult load() {
		return FDManager.getBetStatistic(owner.plf.selectedPlayer.name, CommonHelper.getDateString(owner.dateField.getDate()),
				currency(owner.optCurrency));
	}
}
