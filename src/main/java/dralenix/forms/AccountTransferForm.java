/*
 * Lists user account transfers as "UserId - balance" rows and opens the transfer history of the
 * row the user picks. init hands this form to an AccountTransferLoader. displayList fills the rows
 * from a vector of UserAccountTransfer and shows the form, or shows an info alert that returns to
 * the parent when the vector is null or empty. Any command other than back is treated as a
 * selection: the transfer whose UserId matches the row's tag is passed to
 * AccountTransferHistoryTask.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.UserAccountTransfer;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AccountTransferForm extends ListForm implements CommandListener {
	private Vector UserAccountTransfers = new Vector();
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;

	public AccountTransferForm(MIDlet midlet, Display display,
	                           Displayable _parent) {
		super.init(midlet, display, parent,
		           LocalizationSupport.getMessage("otherfunc.accounttransfer"),
		           null, false, true, false, "");
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
		                       Command.BACK, 0);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		new AccountTransferLoader(this).init(parent, this);
	}

	public void displayList(Vector _UserAccountTransfers) {
		// The vector is kept even when it is empty so commandAction can search it later.
		this.UserAccountTransfers = _UserAccountTransfers;
		if (UserAccountTransfers != null && UserAccountTransfers.size() > 0) {
			Vector listItems = new Vector();
			for (int i = 0; i < UserAccountTransfers.size(); i++) {
				UserAccountTransfer transfer = (UserAccountTransfer) UserAccountTransfers
				        .elementAt(i);
				// The row id is the position i and the tag is the UserId, which commandAction
				// matches to find the transfer again.
				listItems.addElement(new ListItem(i, transfer.UserId + " - "
				        + CommonHelper.formatDouble(transfer.Balance), transfer.UserId));
			}
			super.initItems(listItems);
			display.setCurrent(this);
		} else {
			CommonHelper.displayAlert(display, LocalizationSupport
			        .getMessage("msgnorecordfound"), AlertType.INFO, parent);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else {
			final int index = getSelectedIndex();
			// Reads the row at the selected position from the ListForm's own item vector built by
			// initItems.
			ListItem item = (ListItem) super.listItems.elementAt(index);
			if (item != null) {
				// Linear search by UserId; the first match wins, so with duplicate ids only the
				// first transfer's history opens.
				for (int i = 0; i < UserAccountTransfers.size(); i++) {
					UserAccountTransfer transfer = (UserAccountTransfer) UserAccountTransfers
					        .elementAt(i);
					if (transfer.UserId.equals(item.tag)) {
						getHistory(transfer.UserId);
						break;
					}
				}
			}
		}
	}

	public void getHistory(String userId) {
		new AccountTransferHistoryTask(this).init(parent, this, userId);
	}
}
