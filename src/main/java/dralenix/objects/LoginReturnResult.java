package dralenix.objects;

public class LoginReturnResult extends ReturnResult {
	public SecurityToken token;
	public UserDefaultSetting setting;
	/** The app version is below the server's minimum. */
	public boolean expired;
}
