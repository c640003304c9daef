/*
 * Source of the pages that PagedDisplayTextForm shows: the text of the current page, moving
 * forward and back, the page counter, and the object behind the page (a ReceiptInfo offers rebet
 * and void; null offers neither).
 */
package dralenix.forms;

public abstract class Paged {
	/**
	 * Moves to the following page; false when there is none to move to.
	 */
	public abstract boolean next();

	public abstract boolean prev();

	public abstract String getCurrentPageContent();

	public abstract int getTotalPage();

	/**
	 * One-based number of the page shown.
	 */
	public abstract int getCurrentPage();

	public abstract boolean hasNext();

	public abstract boolean hasPrev();

	public abstract Object getCurrentObject();
}
