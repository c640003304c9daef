/*
 * Shows one or more receipt outputs as scrollable text and rebuilds its soft-key commands to fit
 * the form type, the receipts' status values and whether a phone number has been typed. resetAll
 * runs resetText, resetUI and prepareLayout in that order, and prepareLayout runs again whenever
 * the phone field flips between empty and filled, the auto-print setting toggles or the OK-key
 * mode swaps. Commands lead to printing, sending the text by SMS through ReceiptSmsTask, reopening
 * a bet form for a rebet, or voiding through VoidReceiptThread, which writes back into
 * receiptInfos and formType and then calls resetAll.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.JackpotResult;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Handles its own commands and also the key presses of txtPhone, which is built with this form as
 * its key listener.
 */
public class ReceiptForm extends Form implements CommandListener, KeyListener {
    int formType = 0; // 0: Retrieve Receipt Results, 1: Purchase Results, 2: Retrieve Void Results
    // 3: Print SMS Form
	MIDlet midlet;
    Display display;
    private Displayable parent;
    /**
     * Shared with the caller and with VoidReceiptThread, which empties and refills this same
     * Vector after a successful void.
     */
    Vector receiptInfos;
    PhoneTextField txtPhone;
    private TextField txtPassword;
    
    /**
     * prepareLayout removes these before initCommands replaces them with new objects, so after a
     * layout the fields refer to the commands actually on the form.
     */
    private Command cmd_back, cmd_print, cmd_sms, cmd_phoneno;
    private Command cmd_void, cmd_del, cmd_rebet, cmd_auto_print;
    /**
     * True while the phone field is empty and Back is the exit command; false once it holds text
     * and Delete takes its place.
     */
    private boolean backOrDelete = true;
    
    /**
     * When set, Print returns to parent only if CommonHelper.print reports true.
     */
    boolean printThenBack = false;
    AdvColoredStringItem si;
    NavigationListener nav = null;
    PhoneTextFieldForm ptff;
    
    String text;
    /**
     * Empty before the first auto print; print() sets it to "(COPY)" so later auto prints carry
     * that header.
     */
    private String headerText = "";
    
    /**
     * When set, Rebet calls initRebet on this form instead of creating a new bet form.
     */
    public BetFormInterface rebetForm;
    
    /**
     * Chooses the OK command in initCommands: 1 gives SMS the OK type, 0 gives it to Print;
     * keyPress toggles it.
     */
    public int mode = 1;
    /**
     * Overwritten by initCommands: 0 when the phone field is empty, so SMS opens the phone picker;
     * 1 when it holds a number, so SMS sends.
     */
    public int searchOrSms = 1;

    public ReceiptForm(MIDlet midlet, Display display, Displayable backForm, Vector receiptInfos, int formType, String defaultPhone, boolean printThenBack) {
        super("");
        
        setTitle(LocalizationSupport.getMessage("displayresult.title"));
        
        this.midlet = midlet;
        this.display = display;
        this.parent = backForm;
        this.receiptInfos = receiptInfos;
        this.formType = formType;
        this.printThenBack = printThenBack;
        
        txtPhone = new PhoneTextField(midlet, display, this, this);
        txtPassword = new TextField(LocalizationSupport.getMessage("login.password"), "", 30, TextField.PASSWORD);
        // A null or empty default becomes "", so the length check further down also works for null
        // input.
        if (CommonHelper.isStringNullOrEmpty(defaultPhone)) {
            searchOrSms = 1; //SMS
            defaultPhone = "";
        }

        Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // The text item gets the full width and the screen height minus the phone field's minimum
        // height and 5 pixels; it must exist before resetAll, because resetText sets its color and
        // text.
        si = new AdvColoredStringItem(PLAIN_X_LARGE, 0, getWidth(), getHeight() - txtPhone.getMinimumHeight() - 5, this);
        
        // resetUI clears the phone field, so the default number can only be set after this call.
        resetAll();
        txtPhone.setString(defaultPhone);

        super.setCommandListener(this);
        
        // When a default phone is given and there are receipts, each receipt's output is sent by
        // SMS at once and the field is cleared again. A null defaultPhone was made empty above.
        if (defaultPhone.length() > 0 && receiptInfos.size() > 0) {
            for (int i = 0; i < receiptInfos.size(); i++) {
                ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(i);
                CommonHelper.SendSMS(defaultPhone, ri.output);
            }
            
            txtPhone.setString("");
            
            checkBackOrDelete();
            
        }
        else {
            txtPhone.setString(defaultPhone);
            checkBackOrDelete();
        }
    }
    
    /**
     * The label names what a press will do: with auto-print off (0) the command offers to turn it
     * on, with any other value to turn it off.
     */
    private void buildAutoPrintCommand() {
        if (SettingManager.getAutoPrintMode() == 0) {
            cmd_auto_print = new Command(LocalizationSupport.getMessage("command.autoprint_on"), Command.ITEM, 1);
        } else {
            cmd_auto_print = new Command(LocalizationSupport.getMessage("command.autoprint_off"), Command.ITEM, 1);
        }
    }
    
    /**
     * Text first, then the field reset (which may already relayout through checkBackOrDelete),
     * then a final prepareLayout that rebuilds commands and items for the current formType.
     */
    final void resetAll() {
        resetText();
        resetUI();
        prepareLayout();
    }
    
    /**
     * Joins every receipt output, each followed by three newlines; with a null or empty list the
     * previous text is kept.
     */
    final void resetText() {
        if (receiptInfos != null && receiptInfos.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < receiptInfos.size(); i++) {
                ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(i);
                sb.append(ri.output);
                sb.append("\n\n\n");
            }
            text = sb.toString();
        }
        // Text containing "cancelled" in any letter case is drawn red, anything else black.
        if (text != null && text.toLowerCase().indexOf("cancelled") != -1) {
            si.setFontColor(0xFF0000);
        } else {
            si.setFontColor(0x000000);
        }
        
        if (text == null) {
            text = "";
        }
        text = CommonHelper.getPrintableContext(text);
        si.setText(text);
    }
    
    private void resetUI() {
        txtPhone.setString("");
        txtPassword.setString("");
        checkBackOrDelete();
    }
    
    /**
     * Counts receipts with status above -1 and keeps the last one's index; ri is set only when
     * exactly one counts, and it gates Rebet and Void. Example: statuses 1 and -1 give size 1 and
     * ri the first receipt; statuses 1 and 2 give size 2 and ri null.
     */
    private void prepareLayout() {
        int size = 0;
        int index = -1;
        ReceiptInfo ri = null;
        for (int i = 0; i < receiptInfos.size(); i++) {
            ReceiptInfo receipt = (ReceiptInfo)receiptInfos.elementAt(i);
            if (receipt.status > -1) {
                index = i;
                size++;
            }
        }
        if (size == 1) {
            ri = (ReceiptInfo)receiptInfos.elementAt(index);
        }
        
        // The new Command objects from initCommands are different instances, so the old ones must
        // be removed first or they would stay on the form beside the new ones; the null checks
        // cover the first call.
        if (cmd_back != null) super.removeCommand(cmd_back);
        if (cmd_print != null) super.removeCommand(cmd_print);
        if (cmd_auto_print != null) super.removeCommand(cmd_auto_print);
        if (cmd_sms != null) super.removeCommand(cmd_sms);
        if (cmd_void != null) super.removeCommand(cmd_void);
        if (cmd_rebet != null) super.removeCommand(cmd_rebet);
        if (cmd_phoneno != null) super.removeCommand(cmd_phoneno);
        if (cmd_del != null) super.removeCommand(cmd_del);
        
        initCommands();
        // Back and Delete share the EXIT type and only one of them is added per layout.
        if (backOrDelete) {
            super.addCommand(cmd_back);
        } else {
            super.addCommand(cmd_del);
        }
        // With formType 0 only Back or Delete is added. For purchase results, Print, auto-print,
        // phone number and SMS need at least one live receipt, and txtPhone is passed to
        // emptyOrAppend only then.
        if (formType == 1) {
            if (size > 0) super.addCommand(cmd_print);
            if (ri != null && ri.status > -1) super.addCommand(cmd_rebet);
            if (size > 0) { 
                super.addCommand(cmd_auto_print);
                super.addCommand(cmd_phoneno);
            }
            // Void needs a single receipt with status 1, the same status the void handler counts.
            if (ri != null && ri.status == 1) super.addCommand(cmd_void);
            if (size > 0) {
                super.addCommand(cmd_sms);
                CommonHelper.emptyOrAppend(this, txtPhone);
            }
            CommonHelper.emptyOrAppend(this, si); 
        } else if (formType == 2) {
            if (ri != null && ri.status == 1) super.addCommand(cmd_void);
            super.addCommand(cmd_rebet);
            super.addCommand(cmd_phoneno);
            
            CommonHelper.emptyOrAppend(this, si);
            if (ri != null && ri.status == 1) {
                CommonHelper.emptyOrAppend(this, txtPassword);
                display.setCurrentItem(txtPassword);
            }
        } else if (formType == 3) {
            // formType 3 adds its commands without the live-receipt checks and appends a second
            // AdvColoredStringItem after si with no text set.
            super.addCommand(cmd_print);
            super.addCommand(cmd_sms);
            super.addCommand(cmd_phoneno);
            if (ri != null && ri.status == 1) super.addCommand(cmd_void);
            super.addCommand(cmd_rebet);
            
            CommonHelper.emptyOrAppend(this, txtPhone);
            CommonHelper.emptyOrAppend(this, si);
            
            Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            AdvColoredStringItem si2 = new AdvColoredStringItem(PLAIN_X_LARGE, 0, getWidth(), getHeight() - txtPhone.getMinimumHeight() - 5, this);
            CommonHelper.emptyOrAppend(this, si2);
        }
    }
    
    public void initCommands() {
        cmd_del = new Command(LocalizationSupport.getMessage("command.del"), Command.EXIT, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        // mode 0 makes Print the OK command and SMS an ITEM; mode 1 does the reverse.
        cmd_print = new Command(LocalizationSupport.getMessage("command.print"), (mode == 0)? Command.OK: Command.ITEM, 1);
        // The SMS label and searchOrSms follow the phone field at the moment of layout: empty
        // gives command.sms, which later opens the picker, filled gives command.sms2, which sends.
        if (CommonHelper.isStringNullOrEmpty(txtPhone.getString())) {
            searchOrSms = 0;
            cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"), (mode == 1)? Command.OK: Command.ITEM, 2);
        } else {
            searchOrSms = 1;
            cmd_sms = new Command(LocalizationSupport.getMessage("command.sms2"), (mode == 1)? Command.OK: Command.ITEM, 2);
        }
        
        cmd_rebet = new Command(LocalizationSupport.getMessage("command.rebet"), Command.ITEM, 2);
        cmd_void = new Command(LocalizationSupport.getMessage("command.void"), Command.ITEM, 2);
        cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"), Command.ITEM, 2);
        
        buildAutoPrintCommand();
    }
    
    public void init() {
        if (receiptInfos != null && receiptInfos.size() > 0) {
            // With no receipts the form is never shown; an info alert appears and returns to
            // parent.
            display.setCurrent(this);
        } else {
            CommonHelper.displayAlert(display, LocalizationSupport.getMessage("displayresult.norecords"), AlertType.INFO, parent);
        }
    }
    
    public void print() {
        // Runs only when auto-print mode is 1 and prints the combined text from resetText after
        // headerText, with no status filter; the jackpot block is appended only when FDManager
        // returns one, showing the USD amount and that amount times 4 labelled MYR.
        if (receiptInfos != null && receiptInfos.size() > 0 && SettingManager.getAutoPrintMode() == 1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(headerText);
                    sb.append("\n");
                    sb.append(text);
                    sb.append("\n");
                    
                    JackpotResult jackpot = FDManager.getJackpot();

                    if (jackpot != null) {
                    	sb.append("LUCKY HARI HARI JACKPOT POOL\n");
                    	sb.append("USD ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount)).append("\n");
                    	sb.append("MYR ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount*4)).append("\n");
                    }
                    CommonHelper.print(sb.toString(), false, display, parent);
                    headerText = "(COPY)";
        }        
    }

    public void commandAction(Command c, Displayable d)
    {
        if(c != null) {
            if(c == cmd_back) {
                display.setCurrent(this.parent);
            } else if(c == cmd_print) {
                // Only receipts of status 1 or 2 are printed; other statuses are left out.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < receiptInfos.size(); i++) {
                    ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(i);
                    if (ri.status == 1 || ri.status == 2) {
                        sb.append(ri.output);
                        sb.append("\n");
                    }
                }
                JackpotResult jackpot = FDManager.getJackpot();

                if (jackpot != null) {
                	sb.append("LUCKY HARI HARI JACKPOT POOL\n");
                	sb.append("USD ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount)).append("\n");
                	sb.append("MYR ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount*4)).append("\n");
                }
                
                // With printThenBack the form returns to parent only on a true result; otherwise
                // it stays on this form.
                if (printThenBack) {
                    if (CommonHelper.print(sb.toString(), true, display, this)) {
                        display.setCurrent(this.parent);
                    }
                } else {
                    CommonHelper.print(sb.toString(), true, display, this);
                }
                
            } else if(c == cmd_auto_print) {
                // Toggles between 0 and 1; any value other than 0 becomes 0.
                if (SettingManager.getAutoPrintMode() == 0) {
                    SettingManager.setAutoPrintMode(1);
                } else {
                    SettingManager.setAutoPrintMode(0);
                }
                CommonHelper.displayAlert(display, LocalizationSupport.getMessage("autoprint.message.success"), AlertType.INFO, this);
                // Relayout so the auto-print command shows the new label.
                prepareLayout();
            } else if(c == cmd_rebet) {
                // Same single-live-receipt rule as prepareLayout; with zero or several live
                // receipts nothing happens.
                int count = 0;
                int index = -1;
                for (int i = 0; i < receiptInfos.size(); i++) {
                    ReceiptInfo receipt = (ReceiptInfo)receiptInfos.elementAt(i);
                    if (receipt.status > -1) {
                        index = i;
                        count++;
                    }
                }
                if (count == 1) {
                	ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(index);
                	if (rebetForm != null) {
                        rebetForm.initRebet(ri.input, ri.playerId);
                	} else {
                	    // The bet form class is picked from markers in the receipt's input: *#83,
                	    // *#810 or *#93 give BetFormL3, anything else BetForm, and either one goes
                	    // back to parent rather than this form.
                	    BetFormInterface betForm;
                	    // *#810 and *#83
                	    if (ri.input.indexOf("*#83") > -1 || ri.input.indexOf("*#810") > -1) {
                		    betForm = new BetFormL3(midlet, display, this.parent, ri.curr);
                	    } else if (ri.input.indexOf("*#93") > -1){
                		    betForm = new BetFormL3(midlet, display, this.parent, ri.curr);
                       	} else {
                	        betForm = new BetForm(midlet, display, this.parent, ri.curr);
                	    }
                        
                        betForm.initRebet(ri.input, ri.playerId);
                	}
                }
            } else if(c == cmd_void) {
                // Only status 1 receipts count, and exactly one must exist.
                int count = 0;
                int index = -1;
                for (int i = 0; i < receiptInfos.size(); i++) {
                    ReceiptInfo receipt = (ReceiptInfo)receiptInfos.elementAt(i);
                    if (receipt.status == 1) {
                        index = i;
                        count++;
                    }
                }
                if (count == 1) {
                    // Two presses: outside formType 2 the first press switches modes and the
                    // relayout adds and focuses the password field; the next press compares it
                    // with SettingManager.password and starts the void.
                    if (formType == 2) {
                    String password = txtPassword.getString();
                    if (SettingManager.password.equals(password)) {
                        ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(index);
    
                        voidReceipt(ri);
                    } else {
                        CommonHelper.displayAlert(display, LocalizationSupport.getMessage("void.message.invalidpassword"), AlertType.ERROR, this);
                    }
                    } else {
                        formType = 2; // Switch to Password Mode
                        // resetAll also clears the phone and password fields.
                        resetAll();
                    }
                }
                
            } else if(c == cmd_sms) {
                // The message is every receipt with status above -1, one newline after each.
                int count = 0;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < receiptInfos.size(); i++) {
                    ReceiptInfo ri = (ReceiptInfo)receiptInfos.elementAt(i);
                    if (ri.status > -1) {
                        count ++;
                        sb.append(ri.output);
                        sb.append("\n");
                    }
                }
                // searchOrSms reflects the field at the last initCommands: 0 means it was empty
                // then, so the picker opens instead of sending.
                if (searchOrSms == 0) {
                    showPhoneNo(-1);
                } else {
                    String phoneNumber = txtPhone.getString();
                    
                    // The length must lie between SettingManager.phoneLengthMin and phoneLengthMax
                    // inclusive and at least one receipt must qualify; the first receipt in the
                    // list is passed as the target whatever its status.
                    if (phoneNumber.length() >= SettingManager.phoneLengthMin && phoneNumber.length() <= SettingManager.phoneLengthMax && count > 0) {
                        ReceiptInfo receiptInfo = (ReceiptInfo)receiptInfos.elementAt(0);
                        appendRemarks(receiptInfo, txtPhone.getString(), sb.toString());
                    } else {
                        CommonHelper.displayAlert(display, LocalizationSupport.getMessage("receipt.sms.invalidNumber"), AlertType.ERROR, this);
                    }
                }
            } else if(c == cmd_phoneno) {
                showPhoneNo(-1);
            } else if(c == cmd_del) {
                // Delete drops the last character; checkBackOrDelete brings Back again once the
                // field is empty.
                if (txtPhone.getString().length() > 0) {
                    txtPhone.setString(txtPhone.getString().substring(0, txtPhone.getString().length() - 1));
                }
                checkBackOrDelete();
            }
        }
    }

    /**
     * The send runs in a ReceiptSmsTask bound to this form.
     */
    public void appendRemarks(ReceiptInfo ri, String phoneNumber, String content) {
        new ReceiptSmsTask(this).init(this, ri, phoneNumber, content);
    }
    
    /**
     * The void runs on a new thread, which on success updates receiptInfos and formType and calls
     * resetAll.
     */
    public void voidReceipt(ReceiptInfo pri) {
        new VoidReceiptThread(this).init(this, pri); 
    }

    public void keyPress(Object sender, int _c)
    {
        // Codes -1 and -2 scroll the text with directions 1 and 2; -3 and -4 put it back to the
        // top.
        if (_c == -1) {
            si.Scroll(1);
        } else if (_c == -2) {
            si.Scroll(2);
        } else if (_c == -4 || _c == -3) {
            si.scrollY = 0;
            si.resetScroll();
        }

        if (si.scrollY == 0) {
        	
        }
        
        // The check uses scrollY after scrolling, so a -1 from txtPhone swaps mode only while the
        // text is still at the top, moving the OK command between SMS and Print.
        if (_c == -1 && sender == txtPhone && si.scrollY == 0) {
            mode = (mode == 1)? 0 : 1;
            prepareLayout();
        } else if ((_c > 0 || _c == -99 || _c == -3 || _c == -4) && _c > 0) {
            if (txtPhone.getString().length() < 16) {
                txtPhone.setString(txtPhone.getString() + (char)_c);
            }
            checkBackOrDelete();
        }
    }
    
    /**
     * Relayouts only when the field crosses between empty and non-empty, so typing further digits
     * does not rebuild the commands.
     */
    public void checkBackOrDelete() {
        if (txtPhone.getString().length() == 0) {
            if (!backOrDelete) {
                backOrDelete = true;
                prepareLayout();
            }
        } else {
            if (backOrDelete) {
                backOrDelete = false;
                prepareLayout();
            }
        }
    }
    
    public void showPhoneNo(int c) {
        // ptff is kept in a field because the listener reads its text on selection; init returns
        // the listener so it can be built inline.
        ptff = new PhoneTextFieldForm(midlet, display, this, new NavigationListener() {

            Displayable successForm, errorForm;
            Display display;

            public NavigationListener init(Display display, Displayable successForm) {
                this.successForm = successForm;
                this.errorForm = errorForm;
                this.display = display;
                return this;
            }

            public void backActivated() {

            }

            // Copies the chosen number into txtPhone and relayouts so SMS switches to sending,
            // then updates Back and Delete.
            public void selected() {
                txtPhone.setString(ptff.getText());
                prepareLayout();
                checkBackOrDelete();
            }
        }.init(display, this));

        ptff.init();
    }
}
