/*
 * Builds a report-request screen with two date fields preset to today and a currency popup.
 * Callers construct it and call init, which sets the date labels and shows the form. Back returns
 * to the parent screen, while Send goes through performSearch and search to start a
 * WinLossDetailReportTask.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

/**
 * Form for picking a date range and currency for the win/loss detail report. Send hands off to
 * WinLossDetailReportTask.
 */
public class WinLossDetailReportForm
    extends Form implements CommandListener, ItemStateListener {

  protected Display display;

  protected Displayable parent;

  protected MIDlet midlet;

  protected Command cmd_ok;

  protected Command cmd_back;

  protected DateField dateFieldFrom;

  protected DateField dateFieldTo;

  protected ChoiceGroup optCurrency;

  public WinLossDetailReportForm(MIDlet midlet, Display display, Displayable _parent) {
    super("");
    // The title passed to super is empty and is replaced at once by the localized reports title.
    super.setTitle(LocalizationSupport.getMessage("mainfunc.reports"));
    this.midlet = midlet;
    this.display = display;
    this.parent = _parent;

    // The label is left empty here and filled in by init, so the form should be shown through
    // init.
    dateFieldFrom = new DateField("", DateField.DATE);
    dateFieldFrom.setDate(new Date());
    super.append(dateFieldFrom);

    dateFieldTo = new DateField("", DateField.DATE);
    dateFieldTo.setDate(new Date());
    super.append(dateFieldTo);

    // Popup entries come straight from getCurrencyStringArrays with no images, so the selected
    // currency index follows that array's order.
    optCurrency = new ChoiceGroup(
        LocalizationSupport.getMessage("general.currency"),
        Choice.POPUP,
        SettingManager.getCurrencyStringArrays(),
        null);
    super.append(optCurrency);

    // create and add the Ok and Back commands
    cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
    cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
    super.addCommand(cmd_ok);
    super.addCommand(cmd_back);
    // The item state listener is registered, but itemStateChanged does nothing, so field edits
    // only matter once Send is pressed.
    super.setItemStateListener(this);
    super.setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command != null && command == cmd_back) {
      display.setCurrent(parent);
    }
    else if (command != null && command == cmd_ok) {
      performSearch();
    }
  }

  public void init() {
    dateFieldFrom.setLabel(LocalizationSupport.getMessage("date.from"));
    dateFieldTo.setLabel(LocalizationSupport.getMessage("date.to"));
    display.setCurrent(this);
  }

  /**
   * Only delegates to search, so both entry points start the same task.
   */
  public void performSearch() {
    search();
  }

  public void search() {
    // The parent and this form are passed so the task can go back to either screen.
    new WinLossDetailReportTask(this).init(parent, this);
  }

  public void itemStateChanged(Item item) {
  }

}
