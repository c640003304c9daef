/*
 * Lists user account transfers so that one can be picked as the selected player. The caller builds
 * the form and then calls init with the transfers. On a pick, or on Back, the NavigationListener
 * is notified, and the caller then reads selectedPlayer.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.UserAccountTransfer;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class UserAccountTransferPlayerListForm
    extends ListForm {

  /**
   * Stays null until a row is matched, and keeps its last value when Back is pressed.
   */
  public UserAccountTransfer selectedPlayer = null;

  NavigationListener nav = null;

  Vector UserAccountTransfers = new Vector();

  public UserAccountTransferPlayerListForm(MIDlet midlet, Display display,
                          Displayable parent, NavigationListener _nav, String title) {

    super.init(
      midlet,
      display,
      parent,
      title + " - " + LocalizationSupport.getMessage("player.list"),
      null,
      false,
      true,
      false,
      ""
      );

    this.nav = _nav;
  }

  /**
   * A null vector returns to the parent screen. An empty one notifies the listener without showing
   * the list. A non-empty one fills the list and shows it.
   */
  public void init(Vector _UserAccountTransfers) {
    UserAccountTransfers = _UserAccountTransfers;

    if (UserAccountTransfers != null) {
      if (UserAccountTransfers.size() > 0) {
        Vector listItems = new Vector();
        for (int i = 0; i < UserAccountTransfers.size(); i++) {
          UserAccountTransfer transfer = (UserAccountTransfer) UserAccountTransfers.elementAt(i);

          // Row i is built from transfer i, so row positions follow the vector order. The user id
          // is passed as well, so a pick can be matched back to its transfer.
          listItems.addElement(
              new ListItem(i,
                           transfer.UserId + " - " + CommonHelper.formatDouble(transfer.Balance),
                           transfer.UserId
                           ));
        }

        super.initItems(listItems);
        super.display.setCurrent(this);
      }
      else {
        if (nav != null) {
          nav.notifyAllEvents();
        }
      }
    }
    else {
      super.display.setCurrent(super.parent);
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == super.cmd_back) {
      if (nav != null) {
        nav.notifyAllEvents();
      }
    }
    else {
      int index = getSelectedIndex();

      ListItem item = (ListItem) super.listItems.elementAt(index);

      if (item != null) {
        // Finds the transfer by comparing each UserId with the item's tag rather than by index.
        // With duplicate ids the first match wins, and with no match selectedPlayer keeps its
        // previous value.
        for (int i = 0; i < UserAccountTransfers.size(); i++) {
          UserAccountTransfer transfer = (UserAccountTransfer)
              UserAccountTransfers.elementAt(i);
          if (transfer.UserId.equals(item.tag)) {
            selectedPlayer = transfer;
            break;
          }
        }
      }

      if (nav != null) {
        nav.notifyAllEvents();
      }
    }
  }

}
