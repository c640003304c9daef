package dralenix.common;

/**
 * The user-status actions the server takes.
 */
public class UserStatus {
	public static final String BlockAction = "BLOCK";
	public static final String UnblockAction = "UNBLOCK";
}
