package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Lets the tests press a screen's commands as the device would (MIDP keeps them package-private).
 */
public class TestAccess {
    public static Command find(Displayable d, String label) {
        Vector commands = d.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label))
                return c;
        }
        return null;
    }

    /** Runs the command on the event thread, as a key press would, and waits until it returns. */
    public static void press(final Displayable d, final Command c) {
        final Throwable[] failed = new Throwable[1];
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    d.getCommandListener().commandAction(c, d);
                } catch (Throwable t) {
                    failed[0] = t;
                }
                done.countDown();
            }
        });
        try {
            done.await(15, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failed[0] != null)
            throw new RuntimeException(failed[0]);
    }
}
