/*
 * Tests each row of the Others menu (row 8 of the main menu) against the running app: printer
 * search and test print, system settings, bet customization, blocking a user, account transfers,
 * the password change, the update request and About. Each test logs in as agent1 first; screens
 * are reached through other, and printed bytes are read after a mark taken before the print. A
 * test that changes the printer or the print modes restores them in finally, and the password test
 * changes the password back at the end.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TestAccess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.ServerMessageLocalizationSupport;
import standin.Printer;

/** The Others menu: printer setup, system settings, bet customization, user status, account transfer, password, update, about. */
public class OthersTest {
    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    @Before
    public void fresh() throws Exception {
        login("agent1", "1234");
    }

    /** Chooses the row of the Others menu and returns the screen it leads to. */
    static <T> T other(int row, Class<T> type) throws InterruptedException {
        open(8, OtherForm.class);
        choose(row);
        return waitFor(type);
    }

    /**
     * The text of the form's first item, which must be a StringItem.
     */
    static String shown(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    /** What reached the printer since it held mark bytes. */
    static String printedFrom(int mark) {
        byte[] b = printed.toByteArray();
        return new String(b, mark, b.length - mark, StandardCharsets.UTF_8);
    }

    /** Presses Test Print on the printer setup screen and returns what was printed. */
    static String testPrint() throws Exception {
        int mark = printed.size(), jobs = printer.getJobCount();
        press("printersetup.command.testprint");
        alert(msg("print.success"));
        assertTrue(printer.waitForJobs(jobs + 1, 5000));
        return printedFrom(mark);
    }

    /**
     * With the saved printer cleared the status shows no printer; a search lists devices, choosing
     * "Printer" saves its address and the test page prints. finally saves the printer again for
     * the other tests.
     */
    @Test
    public void printerSetupFindsThePrinterSavesItAndTestPrints() throws Exception {
        SettingManager.setDefaultPrinterInfo(new DeviceInfo("", ""));
        try {
            BluetoothPrinterStatusForm status = other(0, BluetoothPrinterStatusForm.class);
            assertEquals(msg("printersetup.noprinter"), shown(status));
            press("printersetup.command.search");
            until("a device found", () -> current() instanceof List && ((List) current()).size() > 0);
            choose("Printer");
            waitFor(BluetoothPrinterStatusForm.class);
            assertEquals("Printer", shown(status));
            assertEquals(Printer.ADDRESS, SettingManager.getDefaultPrinterInfo().address);
            assertTrue(testPrint().contains("Printer Test Page\n"));
        } finally {
            SettingManager.setDefaultPrinterInfo(new DeviceInfo(Printer.ADDRESS, "Printer"));
        }
    }

    /**
     * Font size 2 and the flipped auto print mode are stored only on Back, which alerts success;
     * the test page then starts with the bytes this test expects for size 2.
     */
    @Test
    public void systemSettingsAreSavedOnBackAndPrintsUseTheChosenSize() throws Exception {
        int mode = SettingManager.getPrintMode(), auto = SettingManager.getAutoPrintMode();
        SettingManager.setPrintMode(0);
        try {
            SystemSettingForm form = other(1, SystemSettingForm.class);
            select(form.optFontSizeMode, 2);
            select(form.optAutoPrintMode, 1 - auto);
            press("command.back");
            alert(msg("systemsettings.message.success"));
            waitFor(OtherForm.class);
            assertEquals(2, SettingManager.getPrintMode());
            assertEquals(1 - auto, SettingManager.getAutoPrintMode());
            choose(0);
            waitFor(BluetoothPrinterStatusForm.class);
            assertTrue(testPrint().startsWith("\u001b!\u0030---"));
        } finally {
            SettingManager.setPrintMode(mode);
            SettingManager.setAutoPrintMode(auto);
        }
    }

    /**
     * Others row 2 leads to the player list; the form counts as ready only once it is current and
     * its draw types have been filled in.
     */
    static BetCustomizationForm customization(String player) throws Exception {
        other(2, PlayerListForm.class);
        choose(player);
        BetCustomizationForm form = waitFor(BetCustomizationForm.class);
        until("the loaded customization", () -> current() == form && form.optDrawType.size() > 0);
        return form;
    }

    /**
     * Shows the choices loaded for p2, then sets each of the four groups to the other of its first
     * two options (0 to 1, 1 to 0); after Send, reopening shows the same choices.
     */
    @Test
    public void betCustomizationShowsAPlayersChoicesAndSendSavesThem() throws Exception {
        BetCustomizationForm form = customization("p2");
        assertEquals("p2", form.txtUserId.getText());
        assertEquals("S-B", form.optBetSeq.getString(1));
        assertEquals("3D", form.optDrawType.getString(1));
        ChoiceGroup[] groups = { form.optBetMethod, form.optBetSeq, form.optDrawType, form.optFormatBox };
        int[] chosen = new int[groups.length];
        for (int i = 0; i < groups.length; i++)
            select(groups[i], chosen[i] = 1 - groups[i].getSelectedIndex());
        press("command.send");
        alert(msg("betcustomization.success"));
        form = customization("p2");
        ChoiceGroup[] again = { form.optBetMethod, form.optBetSeq, form.optDrawType, form.optFormatBox };
        for (int i = 0; i < again.length; i++)
            assertEquals(chosen[i], again[i].getSelectedIndex());
    }

    /**
     * Waits until the form is current, shows the status text and offers the expected command.
     */
    static void shows(StatusUpdateForm form, String status, String command) throws Exception {
        until(status, () -> current() == form && msg(status).equals(form.txtCurrenStatus.getText())
                && TestAccess.find(form, msg(command)) != null);
    }

    /**
     * Blocking sa1 swaps the Block command for Unblock and makes the server report status 2;
     * unblocking gives 0 again.
     */
    @Test
    public void blockingShowsBlockedWithUnblockAndUnblockingMakesTheUserNormal() throws Exception {
        other(3, PlayerListForm.class);
        choose("sa1(" + msg("usertypeagent") + ")");
        StatusUpdateForm form = waitFor(StatusUpdateForm.class);
        shows(form, "status_normal", "status_actionblock");
        assertEquals("sa1", form.txtUserId.getText());
        press("status_actionblock");
        shows(form, "status_blocked", "status_actionunblock");
        assertNull(TestAccess.find(form, msg("status_actionblock")));
        assertEquals(2, FDManager.getUserStatus("sa1").UserStatus);
        press("status_actionunblock");
        shows(form, "status_normal", "status_actionblock");
        assertEquals(0, FDManager.getUserStatus("sa1").UserStatus);
    }

    /**
     * Rows read "user - balance"; choosing sa1's row shows its transfer history in a
     * DisplayTextForm.
     */
    @Test
    public void accountTransferListsBalancesAndShowsTheChosenUsersHistory() throws Exception {
        AccountTransferForm list = other(4, AccountTransferForm.class);
        assertEquals("p1 - 200", list.getString(0));
        choose("sa1 - 0");
        assertEquals("Transfers of sa1\n2026-12-02 in 1000.00\nBalance: 0.00", waitFor(DisplayTextForm.class).text);
    }

    /**
     * Mismatched, too short and valid new passwords get their own alerts in turn; after that the
     * old password meets the server's text for code 1 and the new one logs in.
     */
    @Test
    public void changePasswordRefusesMismatchAndLengthThenTheNewOneReplacesTheOld() throws Exception {
        login("m1", "1234");
        SelfChangePasswordForm form = other(5, SelfChangePasswordForm.class);
        String[][] tries = { { "5678", "5679", "password.mismatch" }, { "12", "12", "password.length" },
                { "5678", "5678", "password.success" } };
        for (String[] t : tries) {
            type(form.txtNewPassword, t[0]);
            type(form.txtConfirmPassword, t[1]);
            press("command.send");
            alert(msg(t[2]));
        }
        logout();
        choose(1);
        LoginForm login = waitFor(LoginForm.class);
        type(login.txtUserName, "m1");
        type(login.txtPassword, "1234");
        press("command.login");
        alert(ServerMessageLocalizationSupport.getMessage(1));
        login("m1", "5678");
        // Changes the password back so other tests and later runs can still log in as m1 with
        // 1234.
        assertTrue(FDManager.changePassword("5678", "1234").isSuccess());
    }

    /**
     * Others row 6 asks the device to open the download URL from the app properties and leaves
     * Others current; row 7 opens About, which shows the "ver" property.
     */
    @Test
    public void systemUpdateHandsTheDeviceTheDownloadUrlAndAboutShowsTheJadVersion() throws Exception {
        String url = MIDletBridge.getCurrentMIDlet().getAppProperty("downloadUrl");
        String request = "MIDlet requests that the device handle the following URL: " + url;
        // Only console text after this point counts, so a request from an earlier test cannot
        // satisfy the wait.
        int mark = consoleText().length();
        other(6, OtherForm.class);
        until("the update request", () -> consoleText().indexOf(request, mark) >= 0);
        assertTrue(url, url.startsWith("http://localhost:"));
        choose(7);
        AboutForm about = waitFor(AboutForm.class);
        assertEquals(msg("about.version") + ":" + MIDletBridge.getCurrentMIDlet().getAppProperty("ver"), shown(about));
    }
}
