package dralenix.common;

import dralenix.objects.BetRefInfo;
import dralenix.objects.ReceiptInfo;

import java.util.Vector;

/**
 * Turns the server's record of a bet into the app's receipt objects and print text.
 */
public class GeneralUtil {

	public static ReceiptInfo betRefInfo2RebetObj(BetRefInfo info) {
		ReceiptInfo ri = new ReceiptInfo();
		ri.id = info.id;
		ri.strpid = info.id;
		ri.playerId = info.playerId;
		ri.curr = info.curr;
		ri.input = info.input;
		ri.output = info.output;
		ri.status = info.status;
		return ri;
	}

	public static Vector betRefInfo2ReceiptInfoObj(BetRefInfo info) {
		Vector v = new Vector();
		if (info != null)
			v.addElement(betRefInfo2RebetObj(info));
		return v;
	}

	/**
	 * The receipt as the printer gets it; a voided one is marked VOID on top.
	 */
	public static String buildFormattedStrForBluetoothPrinter(ReceiptInfo ri, boolean isVoid) {
		return (isVoid ? "VOID\n" : "") + CommonHelper.getPrintableContext(ri.output) + "\n";
	}
}
