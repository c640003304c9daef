/*
 * Pages through a receipt search one receipt at a time: a page's text is the receipt's output and
 * its object the ReceiptInfo, so PagedDisplayTextForm offers rebet and void on it. The page count
 * is the server's total for the search. Receipts are fetched in batches the size of the first
 * one: next() asks FDManager.searchReceipts for the following batch, skipping those already held,
 * when it moves past the last held receipt.
 */
package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

class BulkLoader extends Paged {
	int currentPage = 0;
	int totalCount = 0;
	int batchSize = 0;
	int status;
	int pageNo;
	String playerId;
	String currencyCode;
	String betDate;
	String drawdate;
	String betNumber;
	/**
	 * Receipts held so far (ReceiptInfo), one per page in page order: the first result's vector,
	 * grown by each batch fetched.
	 */
	Vector receipts;

	/**
	 * The task only creates the loader; further receipts come straight from FDManager.
	 */
	BulkLoader(ReceiptSearchTask task) {
	}

	/**
	 * result holds the first batch, already in display order; the other arguments are the query
	 * that produced it.
	 */
	public Paged init(SearchReceiptReturnResult result, String playerId, String currencyCode, String betDate, String drawdate, String betNumber, int status, int pageNo) {
		this.playerId = playerId;
		this.currencyCode = currencyCode;
		this.betDate = betDate;
		this.drawdate = drawdate;
		this.betNumber = betNumber;
		this.status = status;
		this.pageNo = pageNo;
		totalCount = result.total;
		batchSize = result.Receipts.size();
		receipts = result.Receipts;
		return this;
	}

	public boolean next() {
		if (currentPage + 1 < receipts.size()) {
			currentPage++;
			return true;
		}
		SearchReceiptReturnResult result = FDManager.searchReceipts(playerId, currencyCode, betDate, drawdate, pageNo, betNumber, status, receipts.size(), batchSize);
		// A failed or empty fetch leaves the page unchanged.
		if (result.isSuccess() && result.Receipts != null && result.Receipts.size() > 0) {
			for (int i = 0; i < result.Receipts.size(); i++) {
				receipts.addElement(result.Receipts.elementAt(i));
			}
			currentPage++;
			return true;
		}
		return false;
	}

	public boolean prev() {
		if (currentPage > 0) {
			currentPage--;
			return true;
		}
		return false;
	}

	public String getCurrentPageContent() {
		if (currentPage < receipts.size()) {
			return ((ReceiptInfo) receipts.elementAt(currentPage)).output;
		}
		return "";
	}

	public int getTotalPage() {
		return totalCount;
	}

	public int getCurrentPage() {
		return currentPage + 1;
	}

	public boolean hasNext() {
		return currentPage + 1 < totalCount;
	}

	public boolean hasPrev() {
		return currentPage > 0;
	}

	public Object getCurrentObject() {
		if (currentPage < receipts.size()) {
			return receipts.elementAt(currentPage);
		}
		return null;
	}
}
