/*
 * A bet screen that can be reopened with an earlier bet string and player, as ReceiptForm and
 * PagedDisplayTextForm do for rebet.
 */
package dralenix.forms;

public interface BetFormInterface {
	public void initRebet(String betString, String playerName);
}
