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

    public static void press(Displayable d, Command c) {
        d.getCommandListener().commandAction(c, d);
    }
}
