/*
 * Server answer to a receipt search: the ReceiptInfo rows found, and a total that the tests
 * compare against the number of matching bets.
 */
package dralenix.objects;

import java.util.Vector;

public class SearchReceiptReturnResult extends ReturnResult {
	public Vector Receipts = new Vector();
	public int total;
}
