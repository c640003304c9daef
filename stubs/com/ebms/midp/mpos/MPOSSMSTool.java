/*
 * Stand-in for the phone's SMS sending library (com.ebms.midp.mpos.MPOSSMSTool), written from its
 * caller dralenix.forms.DisplayTextForm: the phone's SMS device, here printing each message to
 * standard output. A null return means the message was sent.
 */
package com.ebms.midp.mpos;

public class MPOSSMSTool {
	public static Exception sendMPOSMessage(String sender, String phoneNumber, String port, String text, Object listener) {
		System.out.println("SMS to " + phoneNumber + ": " + text);
		return null;
	}
}
