/*
 * Abstract base for menu screens built on an IMPLICIT list of ListItem titles and images.
 * Subclasses construct it empty, then call init to set the title, items, optional exit and back
 * commands and an optional ticker, and they supply commandAction themselves. The most recent form
 * to run init is kept in a static field so other code can reach the current menu.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public abstract class ListForm extends List implements CommandListener  {

    /**
     * Overwritten by every init call, so it points to whichever list was set up last.
     */
    public static ListForm instance = null;
    protected boolean quitable = false;

    protected Command cmd_back;
    protected Command cmd_exit;

    protected Display display;
    protected Displayable parent;
    protected MIDlet midlet;

    protected Ticker ticker;
    /**
     * Starts empty so the field is not null before init; init replaces it with the caller's
     * Vector, which may be null.
     */
    protected Vector listItems = new Vector();

    public ListForm() {
        super("", List.IMPLICIT);
    }

    public void init(MIDlet midlet, Display display, Displayable parent,
            String title, Vector listItems, boolean quitable,
            boolean can_back, boolean hasTicker, String tickerMsg) {

        instance = this;

        this.setTitle(title);

        this.listItems = listItems;
        this.midlet = midlet;
        this.display = display;
        this.parent = parent;
        this.quitable = quitable;

        if (quitable) {
            cmd_exit = new Command(LocalizationSupport
                    .getMessage("command.exit"), Command.EXIT, 2);
            this.addCommand(cmd_exit);
        }

        // A back command is added only when requested and when a parent exists to go back to.
        if (can_back && parent != null) {
            cmd_back = new Command(LocalizationSupport
                    .getMessage("command.back"), Command.BACK, 2);
            this.addCommand(cmd_back);
        }

        if (listItems != null)
            initItems(listItems);

        if (hasTicker) {
            ticker = new Ticker(tickerMsg);
            ticker.setString(tickerMsg);
            this.setTicker(ticker);
        }

        this.setCommandListener(this);
    }

    public void initItems(Vector listItems) {
        this.listItems = listItems;
        this.deleteAll();
        // Rows follow the Vector's order, so row i matches listItems element i.
        for (int i = 0; i < listItems.size(); i++) {
            ListItem item = (ListItem) listItems.elementAt(i);
            this.append(item.title, item.image);
        }

        // Highlights the first row when the list has entries; an empty list has no selection.
        if (listItems.size() > 0)
            this.setSelectedIndex(0, true);
    }

    public abstract void commandAction(Command c, Displayable d);

    public void UpdateTicker(String message) {
        // check if message changed, ticker will be
        // renewd only when message change
        if ((ticker.getString() == null ? message != null : !ticker
                .getString().equals(message))) {
            ticker.setString(message);
            this.setTicker(ticker);
        }
    }
    
}
