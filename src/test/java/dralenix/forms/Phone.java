package dralenix.forms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TestAccess;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;
import standin.BettingServer;
import standin.Printer;

/**
 * The program joined as it runs, once per JVM: the server and printer stand-ins, the phone's
 * Bluetooth stack and StartApp under MicroEmulator's Headless mode with the JAD's properties; and
 * the hands of a user: pressing commands on the current screen, typing, choosing rows.
 */
public class Phone {
    public static BettingServer server;
    /** The main menu of the last login. */
    static MainFunctionForm menu;
    public static Printer printer;
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** Everything the program wrote to its output (the SMS stand-in writes there). */
    public static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        server = BettingServer.start(18089);
        printer = Printer.start(printed);
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true, "UTF-8"));
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // RMS in files under a fresh folder, so settings outlive a restart of the MIDlet
        File home = new File("target/phone-home").getAbsoluteFile();
        delete(home);
        System.setProperty("user.home", home.getPath());
        startMIDlet();
        SettingManager.setDefaultPrinterInfo(new DeviceInfo(Printer.ADDRESS, "Printer"));
    }

    /** Starts StartApp under MicroEmulator, again after it ended, and waits for its first screen. */
    public static LanguageForm startMIDlet() throws InterruptedException {
        menu = null;
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad", "target/app.jad", "dralenix.common.StartApp" });
        return waitFor(LanguageForm.class);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }

    public static Display display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    public static String msg(String key) {
        return LocalizationSupport.getMessage(key);
    }

    /** Waits until a screen of that class is shown, and returns it. */
    public static <T> T waitFor(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (type.isInstance(d))
                return type.cast(d);
            Thread.sleep(20);
        }
        Displayable d = current();
        fail("expected " + type.getSimpleName() + " but " + (d == null ? "nothing" : d.getClass().getName()
                + (d instanceof Alert ? ": " + ((Alert) d).getString() : "")) + " is shown");
        return null;
    }

    /** Waits for an alert, checks its text and dismisses it. */
    public static String alert(String expected) throws InterruptedException {
        Alert a = waitFor(Alert.class);
        String text = a.getString();
        if (expected != null && !text.contains(expected))
            fail("alert '" + text + "' does not say '" + expected + "'");
        TestAccess.press(a, Alert.DISMISS_COMMAND);
        long end = System.currentTimeMillis() + 5000;
        while (current() == a && System.currentTimeMillis() < end)
            Thread.sleep(10);
        return text;
    }

    /** Presses the command with that label (a message key or a plain label) on the current screen. */
    public static void press(String label) {
        Displayable d = current();
        Command c = TestAccess.find(d, msg(label));
        if (c == null)
            c = TestAccess.find(d, label);
        assertNotNull("no command " + label + " on " + d.getClass().getName(), c);
        TestAccess.press(d, c);
    }

    /** Chooses a row of the current list as the select key would. */
    public static void choose(int index) {
        List l = (List) current();
        l.setSelectedIndex(index, true);
        TestAccess.press(l, List.SELECT_COMMAND);
    }

    public static void choose(String rowText) {
        List l = (List) current();
        for (int i = 0; i < l.size(); i++) {
            if (l.getString(i).equals(rowText)) {
                choose(i);
                return;
            }
        }
        fail("no row " + rowText);
    }

    public static void type(TextField field, String text) {
        field.setString(text);
    }

    public static void select(Choice choice, int index) {
        choice.setSelectedIndex(index, true);
    }

    /** Enters a number through the phone-number command of the current screen and comes back to it. */
    public static void enterPhone(String number) throws InterruptedException {
        Displayable screen = current();
        press("bet.command.phoneno");
        waitFor(PhoneTextFieldForm.class).setText(number);
        press("command.ok");
        waitFor(screen.getClass());
    }

    /** Types into the password field the form shows. */
    public static void password(Form form, String text) {
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField && msg("login.password").equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(text);
                return;
            }
        }
        fail("no password field on " + form.getClass().getName());
    }

    public static String printedText() throws Exception {
        return new String(printed.toByteArray(), "UTF-8");
    }

    public static String consoleText() throws Exception {
        synchronized (console) {
            return new String(console.toByteArray(), "UTF-8");
        }
    }

    /** From wherever the program is, back to the language list through the menu's logout. */
    public static void logout() throws InterruptedException {
        if (current() instanceof LanguageForm)
            return;
        if (menu == null) { // nobody logged in since the MIDlet started
            display().setCurrent(dralenix.common.StartApp.langform);
            waitFor(LanguageForm.class);
            return;
        }
        display().setCurrent(menu);
        waitFor(MainFunctionForm.class);
        choose(menu.size() - 1);
        waitFor(LanguageForm.class);
    }

    public static MainFunctionForm login(String user, String password) throws InterruptedException {
        logout();
        choose(1); // English
        LoginForm form = waitFor(LoginForm.class);
        type(form.txtUserName, user);
        type(form.txtPassword, password);
        press("command.login");
        return menu = waitFor(MainFunctionForm.class);
    }

    /** Opens a bet screen from the menu row and picks the player from the list (null: no list). */
    public static BetFormL3 openBet(MainFunctionForm menu, int row, String player) throws InterruptedException {
        display().setCurrent(menu);
        waitFor(MainFunctionForm.class);
        choose(row);
        if (player != null) {
            waitFor(PlayerListForm.class);
            choose(player);
        }
        return waitFor(BetFormL3.class);
    }

    /** Fills the bet rows from the top, as typed. */
    public static void rows(BetFormL3 form, String... texts) {
        form.setText(String.join("\n", texts));
    }

    /** Places the bet on the screen and returns the receipt screen. */
    public static ReceiptForm bet(BetFormL3 form) throws Exception {
        waitFor(BetFormL3.class);
        press("bet.command.bet");
        return waitFor(ReceiptForm.class);
    }

    public static String waitPrinted(int jobs) throws Exception {
        printer.waitForJobs(jobs, 5000);
        return printedText();
    }

    /** Opens the row of the last login's menu and returns the screen of that class it leads to. */
    public static <T> T open(int row, Class<T> type) throws InterruptedException {
        display().setCurrent(menu);
        waitFor(MainFunctionForm.class);
        choose(row);
        return waitFor(type);
    }

    /** Waits until the condition holds, for what the program does on its own threads. */
    public static void until(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
