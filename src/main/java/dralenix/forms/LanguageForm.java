/*
 * Start screen that lists two languages with flag icons and, on selection, sets the application
 * language and opens the login screen. The title shows the "ver" application property, or a dash
 * when it is missing or empty. Choosing a row writes the language code to SettingManager and
 * reloads both the interface and server message tables before LoginForm is built, so its text
 * appears in the chosen language.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class LanguageForm extends List implements CommandListener {

    private Command cmd_exit;
    private Command cmd_about;
    private Image iconzhcn;
    private Image iconengb;
    private Display display;
    private MIDlet midlet; // Reference to Main MIDlet object


    public LanguageForm(MIDlet midlet, Display display) {
        super("", javax.microedition.lcdui.List.IMPLICIT);

        String version = midlet.getAppProperty("ver");
        if (CommonHelper.isStringNullOrEmpty(version))
            version = "-";

        this.setTitle(version);
        this.midlet = midlet;
        this.display = display;

        // These labels are fixed English because no language has been chosen yet when this screen
        // appears.
        cmd_exit = new Command("Exit", Command.EXIT, 2);
        cmd_about = new Command("About", Command.ITEM, 2);

        this.addCommand(cmd_exit);

        // If an icon fails to load, an alert shows the exception and the rows below are still
        // appended, with a null icon for any image not loaded.
        try {
            iconzhcn = Image.createImage("/zh-cn.gif");
            iconengb = Image.createImage("/en-gb.gif");
        } catch (Exception ex) {
            Alert alert = new Alert("");
            alert.setString(ex.toString());
            display.setCurrent(alert);
        }

        // Row order matters: commandAction treats index 0 as Chinese and every other index as
        // English.
        this.append("中文", iconzhcn);
        this.append("English", iconengb);
        this.setCommandListener(this);
        test();
        
        
    }

    public void test(){

    }

    /**
     * Called on logout before this form is shown again: clears the session kept in
     * SettingManager.
     */
    public void initSettings() {
        SettingManager.clear();
    }

    public void commandAction(Command c, Displayable d) {
        if (c != null && c == cmd_exit) {
            ConformationForm cdialog = new ConformationForm(midlet, display,
                    LanguageForm.this);

            cdialog.showExitConfirmation();
        } else if (c != null && c == cmd_about) {
            AboutForm aboutform = new AboutForm(midlet, display, LanguageForm.this);

            aboutform.init();
        } else {

            // Any other command, the IMPLICIT list's select included, lands here and uses the
            // highlighted row.
            if (this.getSelectedIndex() == 0) {
                SettingManager.language = "zh-CN";
            } else {
                SettingManager.language = "en-GB";
            }
            // update language to Localization package
            LocalizationSupport.initLocalizationSupport(SettingManager.language);
            ServerMessageLocalizationSupport.initLocalizationSupport(SettingManager.language);
            // This form is passed as the login screen's parent.
            LoginForm loginform = new LoginForm(midlet, display, LanguageForm.this,
                    false);

            loginform.init();

        }
    }
}
