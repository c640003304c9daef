/*
 * Draws a fixed sample text, word-wrapped to the screen width, on a light background, and moves it
 * up or down by 10 pixels for each down or up key.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NavigateCanvas extends Canvas {
	private int posX = 0;
	private int posY = 0;
	int screenheight = 100;
	int screenwidth = 100;
	WordWrapper wordWapper;

	public NavigateCanvas() {
		posX = 0;
		posY = 0;
		// Throwaway canvas used only to read the screen size
		Canvas dummy = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		// The size is read once here, so paint never sees later changes to the screen size.
		screenwidth = dummy.getWidth();
		screenheight = dummy.getHeight();

		Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);
		
		wordWapper = new WordWrapper(PLAIN_X_LARGE, screenwidth, 0);
		wordWapper.setText("Hello world \n There 2");
	}

	public void Scroll(int y) {
		// Only shifts the offset; nothing is repainted until the next paint.
		posY += y;
	}

	public void paint(Graphics g) {

		g.setColor(0xfefefe);
		g.fillRect(0, 0, screenwidth, screenheight);

		wordWapper.draw(g, posX, posY, Graphics.LEFT);

	}

	protected void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == Canvas.DOWN) {
			// Down lowers posY, so the text moves up and later lines come into view.
			posY -= 10;
			repaint();
		} else if (getGameAction(keyCode) == Canvas.UP) {
			posY += 10;
			repaint();
		}
	}
	protected void keyReleased(int keyCode) {
	}
}
