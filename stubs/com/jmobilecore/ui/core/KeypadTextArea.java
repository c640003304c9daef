/*
 * Stand-in for the jMobileCore UI library's KeypadTextArea (com.jmobilecore.ui.core.KeypadTextArea),
 * written from its callers (dralenix.forms.BetFormL3 and ScreenCanvas): a TextArea row typed on the
 * phone keypad. Keys '0'-'9', '*' and '#' append their character while editable and shorter than
 * the maximum length; key code -8 (clear) deletes the last character while editable.
 */
package com.jmobilecore.ui.core;

public class KeypadTextArea extends TextArea {
	public boolean editable = true;

	private int maxLength;

	public KeypadTextArea(int maxLength) {
		this.maxLength = maxLength;
	}

	public void keyPressed(int keyCode) {
		if (!editable)
			return;
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#') {
			if (text.length() < maxLength)
				text.append((char) keyCode);
		} else if (keyCode == -8) {
			if (text.length() > 0)
				text.setLength(text.length() - 1);
		}
	}
}
