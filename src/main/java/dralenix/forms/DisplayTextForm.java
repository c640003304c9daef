/*
 * Shows a block of result text in a large font with a phone number field, and lets the user print
 * the text or send it by SMS. The constructor only builds commands and items; init calls
 * prepareLayout to attach them and then shows the form, so init must run before the form is
 * usable. The text is converted once through CommonHelper.getPrintableContext, and that same
 * string is shown, printed and sent. Back returns to the caller's screen, and the auto-print
 * command flips a global SettingManager mode between 0 and 1.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DisplayTextForm extends Form implements CommandListener {

    private Command cmd_back;
    private Command cmd_ok;
    private Command cmd_print;
    private Command cmd_auto_print;
    private Command cmd_sms;

    Display display;
    private Displayable parent;
    /**
     * Passed to the print call to choose the font; callers may set it before printing.
     */
    public boolean useDefaultFont = false;
    MIDlet midlet;
    TextField txtPhone;
    String text;
    StringItem si;

    public DisplayTextForm(MIDlet midlet, Display display, Displayable _parent,
            String title, String text) {
        super("");
        this.setTitle(title);

        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        cmd_ok = new Command(LocalizationSupport
                .getMessage("command.ok"), Command.OK, 0);
        cmd_back = new Command(LocalizationSupport
                .getMessage("command.back"), Command.EXIT, 0);
        cmd_print = new Command(LocalizationSupport
                .getMessage("command.print"), Command.ITEM, 1);
        // The label depends on the saved mode, and prepareLayout rebuilds it after each toggle:
        // mode 0 offers to turn auto-print on, and any other value offers to turn it off.
        buildAutoPrintCommand();
        cmd_sms = new Command(LocalizationSupport
                .getMessage("command.sms"), Command.ITEM, 2);

        Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_LARGE);
        si = new StringItem("", "");
        si.setFont(PLAIN_X_LARGE);

        // The converted text is kept in this.text so printing and SMS use exactly what is shown.
        this.text = CommonHelper.getPrintableContext(text);
        si.setText(this.text);
        this.txtPhone = new TextField(LocalizationSupport
                .getMessage("checkreceipt.phonenumber"), "", 30, TextField.PHONENUMBER);

        this.setCommandListener(this);
    }

    public DisplayTextForm(MIDlet midlet, Display display,
            Displayable _parent, String text) {

        this(midlet, display, _parent, LocalizationSupport
                .getMessage("displayresult.title"), text);
    }

    private void buildAutoPrintCommand() {
        if (SettingManager.getAutoPrintMode() == 0) {
            cmd_auto_print = new Command(LocalizationSupport
                    .getMessage("command.autoprint_on"), Command.ITEM, 1);
        } else {
            cmd_auto_print = new Command(LocalizationSupport
                    .getMessage("command.autoprint_off"), Command.ITEM, 1);
        }
    }

    private void prepareLayout() {
        // Commands are removed first so that rebuilding after a mode change adds no duplicates;
        // deleteAll likewise drops the old items before the phone field and text are appended
        // again.
        this.removeCommand(cmd_back);
        this.removeCommand(cmd_print);
        this.removeCommand(cmd_auto_print);
        this.deleteAll();

        buildAutoPrintCommand();
        this.addCommand(cmd_back);
        this.addCommand(cmd_print);
        this.addCommand(cmd_auto_print);
        this.addCommand(cmd_sms);


        // The phone field comes before the text, so it is the first item on the form.
        this.append(txtPhone);

        this.append(si);

    }

    public void init() {
        prepareLayout();
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c != null) {
            if (c == cmd_back) {
                display.setCurrent(parent);
            }
            else if (c == this.cmd_print) {
                // The parent screen, not this form, is passed to the print helper.
                CommonHelper.print(this.text, true, useDefaultFont, display,
                        parent);
            } else if (c == cmd_auto_print) {
                // Toggles between 0 and 1; any non-zero mode counts as on and becomes 0.
                if (SettingManager.getAutoPrintMode() == 0) {
                    SettingManager.setAutoPrintMode(1);
                } else {
                    SettingManager.setAutoPrintMode(0);
                }
                CommonHelper
                        .displayAlert(display, LocalizationSupport
                        .getMessage("autoprint.message.success"),
                                AlertType.INFO, this);
                prepareLayout();
            } else if (c == cmd_sms || c == cmd_ok) {
                // Only an empty field is rejected; any non-empty string is passed to SendSMS as
                // typed.
                if (txtPhone.getString().length() > 0) {
                    CommonHelper.SendSMS(txtPhone.getString(), text);
                } else {
                    String message = LocalizationSupport
                            .getMessage("receipt.sms.invalidNumber");
                    CommonHelper.displayAlert(display, message,
                            AlertType.ERROR, this);

                }
            }
        }
    }

    public void sms(String phoneNumber, String content) {
        // An anonymous Form subclass carries its own init, so the status screen can capture the
        // calling form and return to it.
        new Form("") {

            void init(final DisplayTextForm form, String phoneNumber, String content) {
                String message = LocalizationSupport
                        .getMessage("receipt.sms.sending");
                Command main = new Command(LocalizationSupport
                        .getMessage("command.back"), Command.CANCEL, 0);

                this.setTitle("");
                append(new StringItem("", message));

                // The send call returns before the screen is shown; a non-null Exception means
                // failure and null means success.
                Exception exError = com.ebms.midp.mpos.MPOSSMSTool
                        .sendMPOSMessage("sender", phoneNumber, "", content, null);

                if (null != exError) {
                    message = LocalizationSupport
                            .getMessage("receipt.sms.sendFailed");
                } else {
                    message = LocalizationSupport
                            .getMessage("receipt.sms.sentSuccessfully");
                }
                // The sending message is replaced by the outcome before the form is ever shown, so
                // only the result appears.
                this.deleteAll();
                append(new StringItem("", message));
                this.addCommand(main);
                this.setCommandListener(new CommandListener() {
                    public void commandAction(Command c, Displayable d) {
                        // Any command on the status screen returns to the DisplayTextForm that
                        // started the send.
                        display.setCurrent(form);
                    }
                });
                display.setCurrent(this);
            }
        }.init(this, phoneNumber, content);
    }
}
