/*
 * Stand-in for the jMobileCore UI library's ScreenCanvas (com.jmobilecore.ui.core.ScreenCanvas),
 * written from its caller dralenix.forms.BetFormL3: a Canvas showing a title Label above a list of
 * one-line TextArea rows. Up/down move the focus between rows, scrolling so the focused row stays
 * visible; every other key goes to the focused row.
 */
package com.jmobilecore.ui.core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas {
	public Label screenTitle;
	public int focusedIndex = 0;

	private Vector rows = new Vector();
	private int topIndex = 0;

	public void add(TextArea row) {
		rows.addElement(row);
		repaint();
	}

	public void removeAll() {
		rows.removeAllElements();
		topIndex = 0;
		repaint();
	}

	public void scrollTop() {
		topIndex = 0;
		repaint();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setClip(0, 0, width, height);
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		int y = 0;
		if (screenTitle != null)
			y = screenTitle.paint(g, 0, 0, width);
		int rowHeight = Font.getDefaultFont().getHeight() + 2;
		int visible = Math.max(1, (height - y) / rowHeight);
		if (focusedIndex < topIndex)
			topIndex = focusedIndex;
		if (focusedIndex >= topIndex + visible)
			topIndex = focusedIndex - visible + 1;
		if (topIndex < 0)
			topIndex = 0;
		for (int i = topIndex; i < rows.size() && y < height; i++) {
			g.setClip(0, 0, width, height);
			y += ((TextArea) rows.elementAt(i)).paint(g, 0, y, width);
		}
	}

	public void keyPressed(int keyCode) {
		int action = 0;
		boolean typed = (keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#';
		if (!typed) {
			try {
				action = getGameAction(keyCode);
			} catch (RuntimeException e) {
				// No device to map the key (e.g. a plain unit test): use the emulator's codes.
				action = keyCode == -1 ? UP : keyCode == -2 ? DOWN : 0;
			}
		}
		if (action == UP || action == DOWN) {
			int next = focusedIndex + (action == UP ? -1 : 1);
			if (next >= 0 && next < rows.size()) {
				for (int i = 0; i < rows.size(); i++) {
					TextArea row = (TextArea) rows.elementAt(i);
					if (i == next)
						row.requestFocus();
					else
						row.releaseFocus();
				}
				focusedIndex = next;
			}
		} else if (focusedIndex >= 0 && focusedIndex < rows.size()) {
			((TextArea) rows.elementAt(focusedIndex)).keyPressed(keyCode);
		}
		repaint();
	}
}
