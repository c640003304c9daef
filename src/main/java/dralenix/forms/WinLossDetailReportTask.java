/*
 * Loads the win/loss detail report for the owning WinLossDetailReportForm's date range and
 * currency on a background thread and shows it in a DisplayTextForm whose Back returns to the
 * form.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.TextReturnResult;

class WinLossDetailReportTask extends TextResultTask {
	private final WinLossDetailReportForm owner;

	WinLossDetailReportTask(WinLossDetailReportForm owner) {
		super(owner.midlet, owner.display);
		this.owner = owner;
	}

	TextReturnResult load() {
		return FDManager.getWinLossDetail(CommonHelper.getDateString(owner.dateFieldFrom.getDate()),
				CommonHelper.getDateString(owner.dateFieldTo.getDate()), currency(owner.optCurrency));
	}
}
