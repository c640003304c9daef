package dralenix.objects;

/**
 * Common base of the server's answers: the status code of the call.
 */
public class ReturnResult {
	public int status = ReturnCodes.Success;

	public boolean isSuccess() {
		return status == ReturnCodes.Success;
	}
}
