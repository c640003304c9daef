package dralenix.objects;

/**
 * The server's record of a bet, as fetched after a void.
 */
public class BetRefInfo {
	public String id;
	public String playerId;
	public String curr;
	public String input;
	public String output;
	public int status;
}
