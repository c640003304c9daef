/*
 * Shows the saved default printer and offers a test print, a search for new printers and a return
 * to the caller's screen. Searching creates a BluetoothDeviceDiscoveryForm that takes over the
 * display and later calls back into refresh and back, which redraw the saved printer and cancel
 * any inquiry still running. The form is rebuilt from SettingManager each time and holds no
 * printer state of its own.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BluetoothPrinterStatusForm extends Form implements CommandListener {
    
    private Command cmdBack;
    private Command cmdDiscover;
    private Command cmdTestPrint;
    
    private Display display; // Reference to Display object
    private Displayable parent;
    private MIDlet midlet;
    
    /**
     * Holds the open discovery screen so back can cancel its inquiry; null when no search is open.
     */
    BluetoothDeviceDiscoveryForm bform=null;
    
    public BluetoothPrinterStatusForm(MIDlet midlet, Display display,Displayable parent){
        super("");
        this.setTitle(LocalizationSupport
                .getMessage("otherfunc.printersetup"));
        this.midlet=midlet;
        this.display=display;
        this.parent = parent;
        
        cmdTestPrint=new Command(LocalizationSupport
                .getMessage("printersetup.command.testprint"), Command.ITEM, 0);
        
        cmdBack=new Command(LocalizationSupport
                .getMessage("command.back"),Command.BACK,1);
        cmdDiscover = new Command(LocalizationSupport
                .getMessage("printersetup.command.search"), Command.OK, 1);
        
        this.addCommand(cmdTestPrint);
        this.addCommand(cmdBack);
        this.addCommand(cmdDiscover);
        this.setCommandListener(this);
        
        // Fills the form at construction; init only puts it on screen.
        refresh();
    }
    
    public void init(){
        display.setCurrent(this);   
    }
    
    public void commandAction(Command command, Displayable displayable) {
        if(command == cmdTestPrint){
            
            // The test page carries the current date and time so each printed page can be told
            // apart.
            String str = "--------------------------\nPrinter Test Page\nTime: "+CommonHelper.getDateTimeString(new Date())+"\nDone!\n--------------------------\n";      
            CommonHelper.print(str, true, display, this);
            
        } 
        else if(command == cmdDiscover)
        {           
            // A new discovery form is made for every search, replacing any earlier one.
            bform = new BluetoothDeviceDiscoveryForm(midlet, display,this);
            bform.startDiscovery();
        }else if(command == cmdBack){           
            display.setCurrent(parent);
        } 
        
    }
    
    public void refresh(){
        // Removes the old StringItem first so repeated refreshes don't stack entries.
        deleteAll();
        DeviceInfo info = SettingManager.getDefaultPrinterInfo();
        StringItem si = new StringItem(LocalizationSupport
                .getMessage("printersetup.defaultprinter"), info.name);
        // A null or empty address means no printer has been chosen, and the item then shows the
        // no-printer message instead of the stored name.
        if (info.address == null || info.address.equals(""))
        {
            si.setText(LocalizationSupport
                .getMessage("printersetup.noprinter"));
        }
        this.append(si);
    }
    
    public void back() {
        refresh();
        // Cancels an inquiry that may still be running before the reference is dropped.
        if(bform!=null)
            bform.stopDiscover();
        bform=null;
        
        display.setCurrent(this);
    }
}
