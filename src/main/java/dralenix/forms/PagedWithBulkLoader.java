/*
 * The PagedWithBulk that ReceiptSearchTask builds for a search shown all on one page: every batch
 * of receipts is one page, fetched and cached by PagedWithBulk with the query given to init.
 */
package dralenix.forms;

class PagedWithBulkLoader extends PagedWithBulk {

	/**
	 * The task only creates the loader; further batches come straight from FDManager.
	 */
	PagedWithBulkLoader(ReceiptSearchTask task) {
	}
}
