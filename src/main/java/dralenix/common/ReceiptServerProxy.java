package dralenix.common;

import dralenix.objects.BetRefInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.SecurityToken;
import dralenix.objects.VoidedTransactionPK;

import java.util.Hashtable;

/**
 * Voids a bet at the betting server and fetches the voided bet, with the session token given.
 */
public class ReceiptServerProxy {

	/**
	 * Returns the key of the voided transaction, or null when the server refuses the void.
	 */
	public VoidedTransactionPK VoidBet(SecurityToken token, String playerId, String strpid) {
		Hashtable h = (Hashtable) FDManager.request(SettingManager.configUrl + "/voidBet",
		        new String[] { "playerId", playerId, "strpid", strpid }, token).elementAt(0);
		if (FDManager.getInt(h, "status") != ReturnCodes.Success)
			return null;
		VoidedTransactionPK pk = new VoidedTransactionPK();
		pk.id = FDManager.get(h, "id");
		return pk;
	}

	public BetRefInfo GetVoidedBetRefInfo(SecurityToken token, VoidedTransactionPK pk) {
		Hashtable h = (Hashtable) FDManager.request(SettingManager.configUrl + "/getVoidedBetRefInfo",
		        new String[] { "id", pk.id }, token).elementAt(0);
		if (FDManager.getInt(h, "status") != ReturnCodes.Success)
			return null;
		BetRefInfo info = new BetRefInfo();
		info.id = FDManager.get(h, "id");
		info.playerId = FDManager.get(h, "playerId");
		info.curr = FDManager.get(h, "curr");
		info.input = FDManager.get(h, "input");
		info.output = FDManager.get(h, "output");
		info.status = FDManager.getInt(h, "receiptStatus");
		return info;
	}
}
