/*
 * Integer constants for each outcome a server call can report, 0 meaning success as
 * ReturnResult.isSuccess checks, plus a lookup of the text shown for a code.
 */
package dralenix.objects;

import dralenix.res.ServerMessageLocalizationSupport;

/**
 * The server's status codes.
 */
public class ReturnCodes {
	public static final int Success = 0;
	public static final int InvalidLogin = 1;
	public static final int NotLoggedIn = 2;
	public static final int InvalidBet = 3;
	public static final int ReceiptNotFound = 4;
	public static final int VoidBetFailure = 5;
	public static final int UnsupportedVersion = 6;
	public static final int UserNotFound = 7;
	public static final int InvalidPassword = 8;
	public static final int UnknownOperation = 9;

	/**
	 * Reads the server-message table of the current language, or English if none was chosen; a
	 * code the table lacks gives its "unknown" text followed by the number.
	 */
	public static String getStatusMessage(int code) {
		return ServerMessageLocalizationSupport.getMessage(code);
	}
}
