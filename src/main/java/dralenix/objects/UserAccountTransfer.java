/*
 * One user's balance in the account transfer listing, by user id.
 */
package dralenix.objects;

public class UserAccountTransfer {
	public String UserId;
	public double Balance;
}
