/*
 * Full-screen canvas that cycles through eleven images, /0.gif to /10.gif, centred in a 100 by 100
 * box to show that work is in progress. A background thread started in the constructor moves to
 * the next frame every 400 milliseconds and asks for a repaint while running is true; it ends once
 * running is false, and start() sets running and starts it again.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingAnimation extends Canvas implements Runnable {
    public boolean running = false;
    public int imageHeight = 100;
    public int imageWidth = 100;
    public int imageX = 0;
    public int imageY = 0;
    Image img[] = new Image[11];
    int imgIndex;
    private Display display;
    private Thread th;

    public LoadingAnimation(Display _display) {
        this.setTitle(LocalizationSupport
                .getMessage("loading.title"));
        display = _display;
        // A failed image load ends the loading loop without notice, leaving later entries null.
        try {
            for (int i = 0; i < img.length; i++) {
                img[i] = Image.createImage("/" + i + ".gif");
            }
        } catch (Exception e) {
        }

        // Centres the box: on a 240-wide screen, x is 120 - 50 = 70.
        imageX = this.getWidth() / 2 - imageWidth / 2;
        imageY = this.getHeight() / 2 - imageHeight / 2;

        th = new Thread(this);
        running = true;
        th.start();
    }

    public void paint(Graphics g) {
        if (running)
            g.drawImage(img[imgIndex], imageX, imageY, Graphics.TOP |
                    Graphics.LEFT);
    }

    /**
     * Empty, so key presses do nothing while loading.
     */
    protected void keyPressed(int key) {
    }

    public synchronized void start() {
        running = true;
        if (!th.isAlive()) {
            th = new Thread(this);
            th.start();
        }
    }

    public void run() {
        while (running) {

            if (running) {
                int next = imgIndex + 1;
                // Wraps after the last frame, so index 10 is followed by 0.
                if (next >= img.length)
                    next = 0;
                imgIndex = next;

                this.repaint();
            }
            try {
                Thread.sleep(400);
            } catch (Exception e) {
            }
        }
    }
}
