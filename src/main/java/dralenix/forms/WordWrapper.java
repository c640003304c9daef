/*
 * Breaks a text into lines that fit a width in a given font and draws them one under the other.
 * setText splits at line breaks and, within a paragraph, at the last space that still fits (or
 * inside a word too long for the width); it returns the height of all lines. draw paints the lines
 * from a top-left position; when linesPerScreen is set, only that many lines are drawn, starting
 * with the first one at or below the top.
 */
package dralenix.forms;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WordWrapper {
	/**
	 * The wrapped lines (String), rebuilt by each setText.
	 */
	public Vector lines = new Vector();
	/**
	 * Height of one line, taken from the font.
	 */
	public int fontHight;
	private Font font;
	private int width;
	private int fontColor;
	private int linesPerScreen = 0;

	public WordWrapper(Font font, int width, int fontColor) {
		this.font = font;
		this.width = width;
		this.fontColor = fontColor;
		fontHight = font.getHeight();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setLinesPerScreen(int linesPerScreen) {
		this.linesPerScreen = linesPerScreen;
	}

	/**
	 * Returns the height the wrapped text needs; a null text gives no lines and 0.
	 */
	public int setText(String text) {
		lines = new Vector();
		if (text != null) {
			int start = 0;
			while (start <= text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0)
					end = text.length();
				wrap(text.substring(start, end));
				start = end + 1;
			}
		}
		return lines.size() * fontHight;
	}

	private void wrap(String paragraph) {
		int lineStart = 0;
		int lastSpace = -1;
		for (int i = 0; i < paragraph.length(); i++) {
			if (paragraph.charAt(i) == ' ')
				lastSpace = i;
			// A line keeps at least one character, so a width narrower than one character still
			// ends.
			if (i > lineStart && font.substringWidth(paragraph, lineStart, i - lineStart + 1) > width) {
				if (lastSpace > lineStart) {
					lines.addElement(paragraph.substring(lineStart, lastSpace));
					lineStart = lastSpace + 1;
				} else {
					lines.addElement(paragraph.substring(lineStart, i));
					lineStart = i;
				}
				lastSpace = -1;
				i = lineStart - 1;
			}
		}
		lines.addElement(paragraph.substring(lineStart));
	}

	/**
	 * y may be negative to scroll: lines above the top are skipped. anchor gives the horizontal
	 * alignment; each line is anchored at its top.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(fontColor);
		int first = 0;
		if (y < 0)
			first = (-y) / fontHight;
		int last = lines.size();
		if (linesPerScreen > 0 && first + linesPerScreen < last)
			last = first + linesPerScreen;
		for (int i = first; i < last; i++) {
			g.drawString((String) lines.elementAt(i), x, y + i * fontHight, anchor | Graphics.TOP);
		}
	}
}
