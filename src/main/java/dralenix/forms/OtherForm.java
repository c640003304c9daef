/*
 * Shows the secondary settings menu and opens the matching screen for the chosen entry. The
 * constructor fixes the list, and the caller must then call init to show it. commandAction finds
 * the ListItem by selected index and switches on its type. It passes this form as the parent so
 * each screen returns here. Back returns to the parent given at construction.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class OtherForm extends ListForm {
    public OtherForm(MIDlet poMidlet, Display poDisplay, Displayable poParent) {
        Vector lstListItems = new Vector();
        lstListItems.addElement(new ListItem(1, 1, "otherfunc.printersetup", "/tools.png"));
        // The second constructor argument is the value commandAction switches on, so this entry
        // opens SystemSettingForm even though it is listed second.
        lstListItems.addElement(new ListItem(0, 0, "systemsettings.title", "/tools.png"));
        lstListItems.addElement(new ListItem(2, 2, "otherfunc.betcustomization", "/tools.png"));
		lstListItems.addElement(new ListItem(4,
				4, "otherfunc.changeuserstatus", "/tools.png"));
        lstListItems.addElement(new ListItem(3, 3, "otherfunc.accounttransfer", "/tools.png"));
		lstListItems.addElement(new ListItem(5, 5,
				"otherfunc.changepassword", "/tools.png"));
        // Type 98 opens no form; it calls CommonHelper.systemUpdate with this form as the screen
        // passed along.
        lstListItems.addElement(new ListItem(0, 98, "command.systemupdate", "/others.png"));
		lstListItems.addElement(new ListItem(6, 6, "otherfunc.about",
				"/about.png"));   
        
        super.init(poMidlet, poDisplay, poParent, 
        		LocalizationSupport.getMessage("mainfunc.others"), 
        		lstListItems,        		
        		false,
        		true,
				false,
        		"");
    }
    
    /**
     * Only shows the form; all content was set up in the constructor.
     */
    public void init() {
        super.display.setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == super.cmd_back) {
            super.display.setCurrent(super.parent);
        } else {
            int liSelectedIdx = this.getSelectedIndex();
            
            // This lookup relies on the rows appearing in the same order as listItems.
            ListItem poListItem = (ListItem)super.listItems.elementAt(liSelectedIdx);
            
            switch(poListItem.type){
				case 0:
					SystemSettingForm ssf = new SystemSettingForm(super.midlet,
							super.display, this);
					ssf.init();
					break;
				case 1:
					BluetoothPrinterStatusForm bform = new BluetoothPrinterStatusForm(
							super.midlet, super.display, this);
					bform.init();
					break;
				case 2:
					BetCustomizationForm bcform = new BetCustomizationForm(
							super.midlet, super.display, this);
					bcform.init();
					break;
				case 3:
					AccountTransferForm atf = new AccountTransferForm(
							super.midlet, super.display, this);
					atf.init();
					break;
				case 4:
					StatusUpdateForm suf = new StatusUpdateForm(super.midlet,
							super.display, this);
					suf.init();
					break;
				case 5:
					SelfChangePasswordForm cpform = new SelfChangePasswordForm(
							super.midlet, super.display, this);
					cpform.init();
					break;
				case 6:
					AboutForm aboutform = new AboutForm(super.midlet,
							super.display, this);
					aboutform.init();
					break;
				case 98:
					CommonHelper.systemUpdate(super.midlet, super.display, this);
					break;
				// A type with no case leaves the menu on screen unchanged.
				default:
					break;
            }
        }
    }
}
