/*
 * Stand-in for the jMobileCore UI library's Label (com.jmobilecore.ui.core.Label), written from
 * its callers (dralenix.forms.BetFormL3 and ScreenCanvas): a one-line text strip with its own
 * colours, drawn by ScreenCanvas as the screen title.
 */
package com.jmobilecore.ui.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Label {
	/** Horizontal anchor: Graphics.HCENTER or Graphics.RIGHT; any other value draws from the left. */
	public int alignment = Graphics.HCENTER;
	public int background = 0xffffff;
	public int foreground = 0x000000;

	private String text;

	public Label(String text) {
		setText(text);
	}

	public static Label createTitleLabel(String text) {
		Label label = new Label(text);
		label.background = 0x000080;
		label.foreground = 0xffffff;
		return label;
	}

	public void setText(String text) {
		this.text = (text == null) ? "" : text;
	}

	public String getText() {
		return text;
	}

	/** Fills one line at y and draws the text in it; returns the line height. */
	public int paint(Graphics g, int x, int y, int width) {
		Font font = Font.getDefaultFont();
		int height = font.getHeight() + 2;
		g.setFont(font);
		g.setColor(background);
		g.fillRect(x, y, width, height);
		g.setColor(foreground);
		if (alignment == Graphics.HCENTER) {
			g.drawString(text, x + width / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
		} else if (alignment == Graphics.RIGHT) {
			g.drawString(text, x + width - 2, y + 1, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(text, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
		}
		return height;
	}
}
