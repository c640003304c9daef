/*
 * Stand-in for the phone and its surroundings: starts the whole program in one JVM. The betting
 * server stand-in (port 18089), the Bluetooth printer stand-in, the phone's own emulated Bluetooth
 * stack, then MicroEmulator running the MIDlet from its JAD.
 * Usage: Launcher [--headless] [JAD path or URL, default target/app.jad]
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public class Launcher {
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        boolean headless = rest.remove("--headless");
        String jadPath = rest.isEmpty() ? "target/app.jad" : rest.get(0);
        if (headless) {
            System.setProperty("java.awt.headless", "true");
        }

        BettingServer.start(18089);
        Printer.start(System.out);

        // The phone's stack, made the default so MicroEmulator's threads use it too.
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());

        if (headless) {
            org.microemu.app.Headless.main(new String[] { "--rms", "file", jadPath });
        } else {
            // The window lists a JAD's MIDlets and waits for Start; named with the JAD's
            // properties, StartApp starts at once.
            org.microemu.app.Main.main(new String[] { "--rms", "file", "--propertiesjad", jadPath, "dralenix.common.StartApp" });
        }
    }
}
