/*
 * Server answer with a user's id and status code; the tests read 0 as normal and 2 as blocked.
 */
package dralenix.objects;

public class GetUserStatusReturnResult extends ReturnResult {
	public String UserId;
	public int UserStatus;
}
