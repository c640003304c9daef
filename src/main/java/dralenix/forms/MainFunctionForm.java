/*
 * Builds the top-level menu and sends each selection to the screen that handles it. The
 * constructor lays out one bet entry per configured currency, then one lucky-bet entry per
 * currency, then fixed entries for history, results, reports, profile, others and logout, and
 * hands that vector to ListForm.init. commandAction maps the selected row back to its ListItem by
 * index and switches on its type. Every sub-form gets this form as its parent. Before a bet form
 * opens, the chosen currency is stored in SettingManager.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.CurrencyInfo;
import dralenix.objects.ListItem;
import dralenix.objects.ReturnCodes;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainFunctionForm extends ListForm {
    public Display display;
    
    public MainFunctionForm(MIDlet poMidlet, Display poDisplay) {
        // Order matters because commandAction looks items up by the selected row index, so the
        // rows must stay in the same order as this vector. For two currencies A and B the rows are
        // bet A, bet B, lucky A, lucky B, then the six fixed entries, ten in all.
        Vector lstListItems = new Vector();
        
        // One bet entry per currency, then one lucky bet entry per currency
        Vector poCurrencyInfos = SettingManager.getCurrencyInfos();
        for (int liIdx = 0; liIdx < poCurrencyInfos.size(); liIdx++) {
        	CurrencyInfo poCurrencyInfo = (CurrencyInfo) poCurrencyInfos.elementAt(liIdx);
        	// The second argument is the value commandAction switches on (0 opens BetForm), and
        	// the handler reads the currency back from the item's tag.
        	lstListItems.addElement(new ListItem(0, 0, "mainfunc.bet", poCurrencyInfo.name, "/bet.png", poCurrencyInfo.name));
        }
        
        for (int liIdx = 0; liIdx < poCurrencyInfos.size(); liIdx++) {
        	CurrencyInfo poCurrencyInfo = (CurrencyInfo) poCurrencyInfos.elementAt(liIdx);
        	// Type 89 routes to BetFormL3 instead of BetForm, with the currency handled the same
        	// way.
        	lstListItems.addElement(new ListItem(0, 89, "mainfunc.betlucky", poCurrencyInfo.name, "/bet.png", poCurrencyInfo.name));
        }
        
        lstListItems.addElement(new ListItem(0, 3, "mainfunc.checkreceiptandvoid", "/bet_history.png"));
		lstListItems.addElement(new ListItem(0, 6, "mainfunc.results", "/results.png"));
		lstListItems.addElement(new ListItem(0, 4, "mainfunc.reports", "/reports.png"));
		lstListItems.addElement(new ListItem(0, 7, "mainfunc.profile", "/bet_statistic.png"));
		lstListItems.addElement(new ListItem(0, 9, "mainfunc.others",
				"/others.png"));
		// Type 97 is 90 or higher, so logout is handled outside the expiry check and stays usable
		// while SettingManager.expired is set.
		lstListItems.addElement(new ListItem(0, 97, "command.logout",
				"/others.png")); 

        // Kept for commandAction, which passes it to every sub-form and dialog.
        display = poDisplay;
        
        super.init(poMidlet, poDisplay, 
        		null, 
        		LocalizationSupport.getMessage("mainfunc.title"), 
				lstListItems, 
        		true,
        		true,
				true,
        		SettingManager.tickerMessage);
    }
    
    public void commandAction(Command c, Displayable d) {
        // Back and exit both ask for exit confirmation, because this menu was built with a null
        // parent and has nothing to return to.
        if (c == cmd_back) {
            ConformationForm cdialog = new ConformationForm(midlet, display, this);
            cdialog.showExitConfirmation();
        } else if (c == cmd_exit) {
        	ConformationForm cdialog = new ConformationForm(midlet, display, this);
            cdialog.showExitConfirmation();
        } else {
            int liSelectedIdx = this.getSelectedIndex();
            
            ListItem poListItem = (ListItem)listItems.elementAt(liSelectedIdx);
            // Types below 90 open feature screens and are blocked with an alert once
            // SettingManager.expired is set; higher types are app-level actions.
            if (poListItem.type < 90) {
            	if (SettingManager.expired) {
            		CommonHelper.displayAlert2(display, ServerMessageLocalizationSupport.getMessage(ReturnCodes.UnsupportedVersion), AlertType.ERROR);
            		return; 
            	}
            	
	            switch(poListItem.type){
	                case 0:
	                	if (poListItem.tag != null) {
	                		String currency = poListItem.tag;
	                		SettingManager.selectedCurrency = currency; // Remember the selected currency
	                		BetForm betForm = new BetForm(midlet, display, this, currency);
	                		betForm.init();
	                	}
	                    break;
	                case 1:
	            	    ReceiptSearchForm crForm = new ReceiptSearchForm(midlet, display, this, LocalizationSupport.getMessage("mainfunc.checkreceipt"), ReceiptSearchForm.formType_SearchReceipt);
	            	    crForm.init();
	                    break;
	                case 2:
	                	ReceiptSearchForm voidForm = new ReceiptSearchForm(midlet, display, this, LocalizationSupport.getMessage("mainfunc.void"), ReceiptSearchForm.formType_Void);
	                	voidForm.init();
	                    break;
	                case 3:
	                	ReceiptSearchForm hisForm = new ReceiptSearchForm(midlet, display, this, LocalizationSupport.getMessage("mainfunc.bethistory"), ReceiptSearchForm.formType_BetHistory);
	                	hisForm.init();
	                    break;
	                case 4:
	                    ReportsForm rptform = new ReportsForm(midlet, display, this);
	                    rptform.init();
	                    break;
	                case 6:
	                    FDResultForm resultForm = new FDResultForm(midlet, display, this);
	                    resultForm.init();
	                    break;
	                case 7:
	                	ProfileMenuForm pfform = new ProfileMenuForm(midlet, display, this);
	                	pfform.init();
	                	break;
	                case 9: 
	                	OtherForm oform = new OtherForm(midlet, display, this);
	                	oform.init();
	                	break;
	                	
	                case 89:
	                	if (poListItem.tag != null) {
	                		String currency = poListItem.tag;
	                		SettingManager.selectedCurrency = currency; // Remember the selected currency
	                		BetFormL3 betForm = new BetFormL3(midlet, display, this, currency);
	                		betForm.init();
	                	}
	                	break;
	                	
	                default:
	                    break;
	            }
            } else {
            	if (poListItem.type == 99) {
            		CommonHelper.showExitConfirmation(midlet, display, this);
            	} else if (poListItem.type == 98) {
            		CommonHelper.systemUpdate(midlet, display, this);
            	} else if (poListItem.type == 97) {
            		// The session token is dropped first, then the shared language form held by
            		// StartApp is reset with initSettings and shown.
            		SettingManager.token = null;
            		StartApp.langform.initSettings();
            		display.setCurrent(StartApp.langform);
            	}
            }
        }
    }
}
