/*
 * Runs a Bluetooth inquiry for nearby devices and lets the user pick one as the default printer.
 * The owning status form builds it and calls startDiscovery, which goes through commandAction, so
 * a started-by-code search and a menu press share one path: get the local device, start a general
 * inquiry, then swap the search command for the stop command. Each found device is added both to
 * the on-screen list and to a parallel Vector at the same position, so a selected row index maps
 * directly to its DeviceInfo. Choosing a row saves it, refreshes the parent and returns there
 * through the parent's back method.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class BluetoothDeviceDiscoveryForm  implements CommandListener,
        DiscoveryListener {

    private Display display; // Reference to Display object

    private Command cmdBack;
    private Command cmdDiscover;
    private Command cmdStopDiscover;
    private BluetoothPrinterStatusForm parent;
    private List listDev;
    private DiscoveryAgent discoverAgent;
    private LocalDevice devLocal;

    /**
     * Kept in step with listDev: element i holds the address and name of the device shown at row
     * i, and both are cleared together before each inquiry.
     */
    private Vector array;

    public BluetoothDeviceDiscoveryForm(MIDlet midlet, Display display,
            BluetoothPrinterStatusForm _parent) {
        this.display = display;
        parent = _parent;


        listDev = new List(LocalizationSupport
                .getMessage("printersetup.searchingprinter"),
                javax.microedition.lcdui.List.IMPLICIT);

        cmdBack = new Command(LocalizationSupport
                .getMessage("command.back"),
                javax.microedition.lcdui.Command.BACK, 1);

        cmdDiscover = new Command(LocalizationSupport
                .getMessage("printersetup.command.search"),
                Command.SCREEN, 1);
        cmdStopDiscover = new Command(LocalizationSupport
                .getMessage("printersetup.command.stopsearch"),
                Command.SCREEN, 1);

        listDev.addCommand(cmdBack);
        listDev.addCommand(cmdDiscover);

        listDev.setCommandListener(this);
        array = new Vector();
        // The list is shown at once, before any search starts, so the user sees the searching
        // title while the inquiry begins.
        display.setCurrent(listDev);
    }

    public void startDiscovery() {
        // Reuses the menu handler so the command swap happens exactly as it would after a user
        // press.
        commandAction(cmdDiscover, listDev);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back Command

        if (command == cmdBack) {

            // The parent's back also cancels any running inquiry and shows the status form again.
            parent.back();

        } else if (command == cmdDiscover) {

            int err = 0;

            // Each step returns 0 on success and -1 after it has already shown an error alert, so
            // returning here leaves the search command in place for another try.
            err = initLocalDevice();
            if (err != 0) {
                return;
            }

            err = startDeviceSearch();

            if (err != 0) {
                return;
            }
            // Commands are swapped only after startInquiry was accepted, so the menu offers stop
            // only once an inquiry has started.
            listDev.removeCommand(cmdDiscover);
            listDev.addCommand(cmdStopDiscover);

        } else if (command == cmdStopDiscover) {
            stopDiscover();
            listDev.removeCommand(cmdStopDiscover);
            listDev.addCommand(cmdDiscover);
        }

        else {

            // Any other command comes from the IMPLICIT list's select action; -1 means no row is
            // selected, and the size check skips a row with no matching DeviceInfo.
            int index = listDev.getSelectedIndex();
            if (index != -1) {
                if (index < array.size()) {
                    DeviceInfo info = (DeviceInfo) array.elementAt(index);
                    SettingManager.setDefaultPrinterInfo(info);
                    
                    CommonHelper.displayAlert(display,
                            LocalizationSupport
                            .getMessage("printersetup.setupsuccessfully"),
                                javax.microedition.lcdui.AlertType.INFO, parent);
                    parent.refresh();
                    parent.back();
                }
            }
        }

    }

    protected int initLocalDevice() {

        try {
            devLocal = LocalDevice.getLocalDevice();

        } catch (BluetoothStateException err) {
            CommonHelper.displayAlert(display, err.toString(),
                    javax.microedition.lcdui.AlertType.ERROR, listDev);
            return -1;
        }
        return 0;
    }

    protected int startDeviceSearch() {
        discoverAgent = devLocal.getDiscoveryAgent();
        try {
            // The Vector and the list are emptied together before the new inquiry, so their
            // indexes restart at 0 in step.
            array.removeAllElements();
            listDev.deleteAll();
            // GIAC asks for all generally discoverable devices; results arrive later through
            // deviceDiscovered on this listener.
            discoverAgent.startInquiry(
                    DiscoveryAgent.GIAC, this);

        }

        catch (BluetoothStateException err) {
            CommonHelper.displayAlert(display, err.toString(),
                AlertType.ERROR, listDev);
            return -1;
        }

        return 0;
    }

    // Methods for discovery of devices.
    // The device discovered is listed in the list box

    public void deviceDiscovered(RemoteDevice remoteDev, DeviceClass devClass) {
        try {           
            // getFriendlyName(false) uses the name already known instead of asking the remote
            // device again; an IOException from it is reported as an error alert.
            array.addElement(new DeviceInfo(remoteDev.getBluetoothAddress(),remoteDev.getFriendlyName(false)));
            listDev.append(remoteDev.getFriendlyName(false), null);
            
        } catch (IOException err) {
            CommonHelper.displayAlert(display, err.toString(),
                javax.microedition.lcdui.AlertType.ERROR, listDev);
        }
    }

    /**
     * Nothing happens when the inquiry ends, so the stop command stays in the menu until pressed.
     */
    public void inquiryCompleted(int discType) {
    }

    /**
     * Only device inquiry is used; the service search callbacks are required by DiscoveryListener
     * but have no work here.
     */
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
    }

    public void serviceSearchCompleted(int transID, int respCode) {

    }

    protected void stopDiscover() {
        // discoverAgent is set only once a search has begun, so the null check lets back run
        // before any search.
        if (discoverAgent != null) {
            discoverAgent.cancelInquiry(this);
        }
    }
}
