/*
 * Stand-in for the jMobileCore UI library's TextArea (com.jmobilecore.ui.core.TextArea), written
 * from its callers (dralenix.forms.BetFormL3 and ScreenCanvas): one row of text on a ScreenCanvas
 * that can hold the focus, draw itself on one line and take key presses. Input is handled by
 * subclasses such as KeypadTextArea; the base ignores keys.
 */
package com.jmobilecore.ui.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextArea {
	public boolean isFocused = false;

	protected StringBuffer text = new StringBuffer();

	public String getText() {
		return text.toString();
	}

	public void setText(String value) {
		text.setLength(0);
		if (value != null)
			text.append(value);
	}

	public void requestFocus() {
		isFocused = true;
	}

	public void releaseFocus() {
		isFocused = false;
	}

	public void keyPressed(int keyCode) {
	}

	/**
	 * Draws the row on one line at y, highlighted when focused; a text wider than the row shows
	 * its end, where typing happens. Returns the line height.
	 */
	public int paint(Graphics g, int x, int y, int width) {
		Font font = Font.getDefaultFont();
		int height = font.getHeight() + 2;
		g.setFont(font);
		g.setColor(isFocused ? 0x0000ff : 0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(isFocused ? 0xffffff : 0x000000);
		String s = getText();
		if (isFocused)
			s = s + "_";
		int tx = x + 2;
		if (font.stringWidth(s) > width - 4)
			tx = x + width - 2 - font.stringWidth(s);
		g.setClip(x, y, width, height);
		g.drawString(s, tx, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xc0c0c0);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		return height;
	}
}
