/*
 * Server answer with a user's profile: the success flag, the type, the credit, the balances, the
 * downline credit and the outstanding amount.
 */
package dralenix.objects;

public class ProfileReturnResult extends ReturnResult {
	public boolean IsOK;
	public String Type;
	public double Credit;
	public double AccountBalance;
	public double CreditBalance;
	public double DownlineCredit;
	public double Outstanding;
}
