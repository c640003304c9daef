/*
 * Server answer to a placed bet: its id, input, output, player, currency and SMS flag.
 */
package dralenix.objects;

public class BetReturnResult extends ReturnResult {
	public String id;
	public String output;
	public String input;
	public String playerId;
	public String curr;
	public boolean PhoneToSendSMS;
}
