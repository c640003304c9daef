/*
 * Settings screen with two exclusive choice groups, one for font size and one for automatic
 * printing, each preselected from SettingManager when the form is built. A caller constructs it
 * and calls init to show it. Back is the only command added; it writes both selected indexes back
 * to SettingManager before an alert returns control to the parent screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class SystemSettingForm extends Form implements CommandListener {

    protected Display display;

    protected Displayable parent;

    protected MIDlet midlet;

    /**
     * Holds three entries in fixed order, so the selected index is 0 for normal, 1 for medium and
     * 2 for big; that index is the value stored.
     */
    protected ChoiceGroup optFontSizeMode;

    /**
     * Index 0 is no and 1 is yes, the same values read through getAutoPrintMode and written
     * through setAutoPrintMode.
     */
    protected ChoiceGroup optAutoPrintMode;

    protected Command cmd_ok;

    protected Command cmd_back;

    public SystemSettingForm(MIDlet midlet, Display display, Displayable _parent) {
        super(LocalizationSupport.getMessage("systemsettings.title"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        optFontSizeMode = new ChoiceGroup(LocalizationSupport.getMessage("fontsize.title"), Choice.EXCLUSIVE);
        optFontSizeMode.append(LocalizationSupport.getMessage("fontsize.size.normal"), null);
        optFontSizeMode.append(LocalizationSupport.getMessage("fontsize.size.medium"), null);
        optFontSizeMode.append(LocalizationSupport.getMessage("fontsize.size.big"), null);
        super.append(optFontSizeMode);

        optAutoPrintMode = new ChoiceGroup(LocalizationSupport.getMessage("systemsettings.autoprint"), Choice.EXCLUSIVE);
        optAutoPrintMode.append(LocalizationSupport.getMessage("systemsettings.autoprint.no"), null);
        optAutoPrintMode.append(LocalizationSupport.getMessage("systemsettings.autoprint.yes"), null);
        super.append(optAutoPrintMode);

        // create and add the Back command
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        super.addCommand(cmd_back);
        super.setCommandListener(this);

        // This runs only after both groups are filled, because setSelectedIndex throws
        // IndexOutOfBoundsException for an index outside 0 to size minus one. The stored values
        // must therefore be 0 to 2 here and 0 or 1 below.
        optFontSizeMode.setSelectedIndex(SettingManager.getPrintMode(), true);
        optAutoPrintMode.setSelectedIndex(SettingManager.getAutoPrintMode(), true);

    }

    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command != null && command == cmd_back) {
            // The font size index is persisted through setPrintMode, the counterpart of the
            // getPrintMode call in the constructor.
            SettingManager.setPrintMode(optFontSizeMode.getSelectedIndex());
            SettingManager.setAutoPrintMode(optAutoPrintMode.getSelectedIndex());

            // The alert shows first and then returns to the parent screen.
            CommonHelper.displayAlert(display, LocalizationSupport.getMessage("systemsettings.message.success"), AlertType.INFO, parent);
        }
    }

}
