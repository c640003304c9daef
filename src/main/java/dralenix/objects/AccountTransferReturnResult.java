/*
 * Server answer to an account transfer query, holding one UserAccountTransfer per listed user.
 */
package dralenix.objects;

import java.util.Vector;

public class AccountTransferReturnResult extends ReturnResult {
	public Vector transfers = new Vector(); // UserAccountTransfer
}
