/*
 * Server answer to a void: a message plus the currency, player and input of the voided bet.
 */
package dralenix.objects;

public class VoidReturnResult extends ReturnResult {
	public String message;
	public String curr;
	public String playerId;
	public String input;
}
