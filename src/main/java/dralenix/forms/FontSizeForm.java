/*
 * Lets the user choose one of three print sizes, normal, medium and big, saved as a print mode
 * index in SettingManager. The choice group position is the value saved, so index 0 is normal, 1
 * is medium and 2 is big, and the form opens with the saved mode already selected.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class FontSizeForm extends Form implements CommandListener {

    protected ChoiceGroup optMode;

    protected Command cmd_back;
    protected Command cmd_ok;

    protected Display display;
    protected Displayable parent;
    protected MIDlet midlet;

    public FontSizeForm(MIDlet midlet, Display display, Displayable _parent) {
        super(LocalizationSupport.getMessage("fontsize.title"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        optMode = new ChoiceGroup("", javax.microedition.lcdui.ChoiceGroup.EXCLUSIVE);
        optMode.append(LocalizationSupport.getMessage("fontsize.size.normal"), null);
        optMode.append(LocalizationSupport.getMessage("fontsize.size.medium"), null);
        optMode.append(LocalizationSupport.getMessage("fontsize.size.big"), null);
        this.append(optMode);

        cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);

        this.addCommand(cmd_ok);
        this.addCommand(cmd_back);

        this.setCommandListener(this);

        // The saved mode is used directly as an index, so it must lie from 0 to 2 to match the
        // three entries.
        optMode.setSelectedIndex(SettingManager.getPrintMode(), true);
    }

    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Every command other than back, OK included, saves the current choice.
        if (c != null && c == cmd_back) {
            display.setCurrent(parent);
        } else {
            // The alert returns to this form after saving, so the user leaves only through back.
            SettingManager.setPrintMode(optMode.getSelectedIndex());
            CommonHelper.displayAlert(display, LocalizationSupport.getMessage("fontsize.message.success"),
                    AlertType.INFO, this);
            
        }
    }

}
