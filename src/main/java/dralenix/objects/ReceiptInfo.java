/*
 * One receipt as a search returns it: id, status, the bet's input and output, player, currency,
 * SMS flag and remark.
 */
package dralenix.objects;

public class ReceiptInfo {
	public String id;
	/** -1 failed, 1 active, 2 voided */
	public int status;
	public String output;
	public String input;
	public String curr;
	public String playerId;
	public boolean usePhoneSMS;
	public String strpid;
	public String remark;
}
