/*
 * Lists several receipts by a short title and opens a ReceiptForm for the one picked; with a
 * single receipt it skips the list and opens that receipt at once, and with none it shows an alert
 * that returns to parent. Each ReceiptForm gets a new one-element Vector holding the chosen
 * ReceiptInfo object itself, so an output change a void writes into that object is also seen
 * through this list's receiptInfos.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class ReceiptListForm extends ListForm {
    private int formType = 0; // 0: Retrieve Receipt Results, 1: Purchase Results, 
    // 2: Retrieve Void Results, 3: Print SMS Form
    
    ReceiptInfo selectedReceiptInfo = null;
    Vector receiptInfos = null;

    public ReceiptListForm(MIDlet midlet, Display display, Displayable parent, String title, int formType) {
        // formType is stored before super.init and is passed on to every ReceiptForm opened from
        // this list.
        this.formType = formType;
        setFitPolicy(List.TEXT_WRAP_ON);
        super.init(midlet, display, parent, title, null, false, true, false, "");
    }
    
    public void init(Vector receiptInfos) {
        this.receiptInfos = receiptInfos;
        if (receiptInfos.size() == 1) {
            selectedReceiptInfo = (ReceiptInfo)receiptInfos.elementAt(0);
            showReceiptForm();
        } else if (receiptInfos.size() > 1) {
            initUI(receiptInfos);
            super.display.setCurrent(this);
        } else {
            CommonHelper.displayAlert(super.display, LocalizationSupport.getMessage("displayresult.norecords"), AlertType.INFO, super.parent);
        }
    }
    
    /**
     * Titles start at the first '{' in the output if there is one, and are cut to 35 characters
     * plus "..." with newlines turned into spaces. Example: a 50-character output with no '{'
     * becomes its first 35 characters followed by "...".
     */
    private void initUI(Vector items) {
        final int TITLE_MAX_LENGTH = 35;

        deleteAll();
        
        Vector listItems = new Vector();
        for (int i = 0; i < items.size(); i++) {
            ReceiptInfo ri = (ReceiptInfo)items.elementAt(i);
            String title = ri.output;
            
            int index = title.indexOf('{');
            if (index >= 0) {
                title = title.substring(index, title.length());
            }
            
            if (title.length() > TITLE_MAX_LENGTH) {
                title = title.substring(0, TITLE_MAX_LENGTH).replace('\n', ' ') + "...";
            } else {
                title = title.replace('\n', ' ');
            }
            
            ListItem item = new ListItem(i, title, ri.id);
            listItems.addElement(item);
        }
        
        initItems(listItems);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == super.cmd_back) {
            super.display.setCurrent(super.parent);
        } else {
            // The selected item's tag is matched against receipt ids; if no id matches, nothing
            // happens.
            int index = getSelectedIndex();
            ListItem item = (ListItem)super.listItems.elementAt(index);
            if (item != null) {
                for (int i = 0; i < receiptInfos.size(); i++) {
                    ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(i);
                    if (ri.id.equals(item.tag)) {
                        selectedReceiptInfo = ri;
                        showReceiptForm();
                        break;
                    }
                }
            }
        }
    }

    public void showReceiptForm() {
        if (selectedReceiptInfo != null) {
            Vector v = new Vector();
            v.addElement(selectedReceiptInfo);
            // When the list was skipped for a single receipt, Back from the receipt goes straight
            // to parent.
            Displayable gobackto = this;
            if (receiptInfos.size() == 1) {
                gobackto = super.parent;
            }
            ReceiptForm rf = new ReceiptForm(super.midlet, super.display, gobackto, v, formType, "", false);
            rf.init();
        } else {
            super.display.setCurrent(super.parent);
        }
    }
}
