/*
 * Loads the strikes for the owning StrikeForm's player, date and currency on a background thread
 * and shows them in a DisplayTextForm whose Back returns to the form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

class SearchStrikesTask extends TextResultTask {
	private final StrikeForm owner;

	SearchStrikesTask(StrikeForm owner) {
		super(owner.midlet, owner.display);
		this.owner = owner;
	}

	TextReturnResult load() {
		return FDManager.getStrikes(owner.plf.selectedPlayer.name, CommonHelper.getDateString(owner.dateField.getDate()),
				currency(owner.optCurrency));
	}
}
