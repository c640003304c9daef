/*
 * A custom item that shows word-wrapped coloured text in a fixed-size box and scrolls it one line
 * at a time. setText hands the text to WordWrapper, which splits it into lines and returns the
 * total height, then works out how many lines fit on screen. Scroll moves currentLineIndex within
 * bounds, and paint turns that index into a negative y offset and draws a scrollbar thumb when
 * there are more lines than fit. Key releases are passed on to the KeyListener.
 */
package dralenix.forms;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

public class AdvColoredStringItem extends CustomItem {
	WordWrapper wordWapper;
	Font font = null;
	public int scrollY = 0;
	int currentLineIndex = 0;
	KeyListener keyListener;

	public String Text;
	int screenheight = 100, screenwidth = 100;
	int scrollbarheight = 10, scrollbarwidth = 5;
	int width = 0, height = 0, linesPerScreen = 0, maxoffset = 0,
	        maxHeight = 0, minheight = 10;
	int totalLines = 0;
	int textHeight = 0;

	public AdvColoredStringItem(Font f, int fcolor, int awidth, int aheight,
	                            KeyListener keyListener) {
		super("");

		this.screenwidth = awidth;
		this.screenheight = aheight;
		this.width = awidth;

		this.font = f;
		this.keyListener = keyListener;

		this.height = this.screenheight;
		wordWapper = new WordWrapper(font, screenwidth - scrollbarwidth, fcolor);
	}

	public void setText(String label) {
		this.Text = label;
		height = screenheight;
		maxHeight = wordWapper.setText(Text);
		maxoffset = maxHeight * -1;
		// Whole lines that fit, for example a height of 100 and fontHight 12 give floor(8.33) = 8.
		linesPerScreen = (int) Math.floor(screenheight
		        / (float) wordWapper.fontHight);
		wordWapper.setLinesPerScreen(linesPerScreen);

		totalLines = wordWapper.lines.size();
		this.setPreferredSize(this.width, this.height);
	}

	public void setFontColor(int c) {
		wordWapper.setFontColor(c);
	}

	protected int getMinContentHeight() {
		return screenheight;
	}

	protected int getMinContentWidth() {
		return screenwidth;

	}

	protected int getPrefContentHeight(int width) {
		return getMinContentHeight();

	}

	protected int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected void paint(Graphics g, int width, int height) {
		g.setColor(0xfefefe);
		g.fillRect(0, 0, width, height);
		// Moves the text up by whole lines, for example index 3 with fontHight 12 draws from y =
		// -36.
		scrollY = currentLineIndex * wordWapper.fontHight * -1;

		//current line / total = ypos / screenheight

		if (totalLines > linesPerScreen) {
			g.setColor(0x000000);
			// The thumb moves across the track left after its own height, for example 20 lines, 8
			// per screen and index 6 give 6 / 12 * 90 = 45.
			int ys = (int) (currentLineIndex
			        / (float) (totalLines - linesPerScreen) * (screenheight - scrollbarheight));
			g.fillRect(screenwidth - scrollbarwidth, ys, scrollbarwidth,
			           scrollbarheight);
		}

		g.setColor(0x000000);
		wordWapper.draw(g, 0, scrollY, Graphics.LEFT);
	}

	public void resetScroll() {
		currentLineIndex = 0;
		scrollY = 0;
		repaint();
	}

	/**
	 * Direction 1 lowers the index and 2 raises it; any other value only clamps and repaints.
	 */
	public void Scroll(int direction) {
		// 1 scrolls up, 2 scrolls down
		if (direction == 1) {
			currentLineIndex--;
		} else if (direction == 2) {
			currentLineIndex++;
		}

		// Keeps the last screen full, for example 20 lines and 8 per screen cap the index at 12.
		// With fewer lines than fit this goes negative, so the zero clamp below must come after
		// it.
		if (currentLineIndex + linesPerScreen > wordWapper.lines.size()) {
			currentLineIndex = wordWapper.lines.size() - linesPerScreen;
		}
		if (currentLineIndex < 0) {
			currentLineIndex = 0;
		}
		if (currentLineIndex > wordWapper.lines.size()) {
			currentLineIndex = wordWapper.lines.size() - 1;
		}

		repaint();
	}

	protected void keyReleased(int c) {
		super.keyReleased(c);
		if (keyListener != null) keyListener.keyPress(this, c);
	}
}
