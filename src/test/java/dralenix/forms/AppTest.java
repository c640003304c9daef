/*
 * Runs the app end to end through the Phone helpers: the app starts once per class, then each test
 * logs in or out as it needs, chooses rows, types into fields and presses commands, and asserts on
 * the screens that appear and on SettingManager and FDManager state. All tests share that one
 * running app and its settings, so a test that changes the language, the server's minimum version,
 * the print mode or the player list sets it back before it ends, mostly in a finally block.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.PlayerInfo;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.res.LocalizationSupport;

/** The way in and out: languages, login, the menu, logout, exit; and the rules under them. */
public class AppTest {
    /**
     * Starts the app once; every test in the class works on that same instance and its stored
     * settings.
     */
    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    /**
     * Checks the menu that a login as agent1 shows: a bet row for each currency, MYR before SGD,
     * then the lucky bet rows, 10 rows in all, with the ticker text from the login defaults, and
     * then that the loading animation can stop and start again.
     */
    @Test
    public void loginShowsTheMenuWithTickerAndOneBetEntryPerCurrency() throws Exception {
        MainFunctionForm menu = login("agent1", "1234");
        assertEquals("Welcome to dralenix", menu.getTicker().getString());
        assertEquals(msg("mainfunc.bet") + " MYR", menu.getString(0));
        assertEquals(msg("mainfunc.bet") + " SGD", menu.getString(1));
        assertEquals(msg("mainfunc.betlucky") + " MYR", menu.getString(2));
        assertEquals(10, menu.size());
        assertEquals("agent1", SettingManager.userName);
        // The animation started by the login must be over first, or the "start again" wait below
        // would already pass on the old thread.
        until("the loading animation to end", () -> !animating());
        CommonHelper.displayLoading(display());
        CommonHelper.startLoadingAnimation();
        until("the loading animation to start again", () -> animating());
        CommonHelper.stopLoadingAnimation();
        until("the loading animation to end again", () -> !animating());
        // displayLoading replaced the current screen, so the menu is put back for the tests that
        // follow.
        display().setCurrent(menu);
    }

    /**
     * Finds the animation without a handle to it: it is running while any live thread has
     * LoadingAnimation.run on its stack.
     */
    static boolean animating() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals(LoadingAnimation.class.getName()) && e.getMethodName().equals("run"))
                    return true;
        return false;
    }

    /**
     * Row 0 of the language screen gives the Chinese texts; after logging out again the token is
     * cleared.
     */
    @Test
    public void chineseIsShownWhenChosenAndLogoutReturnsToTheLanguages() throws Exception {
        logout();
        choose(0);
        LoginForm form = waitFor(LoginForm.class);
        assertEquals(msg("login.title"), form.getTitle());
        assertTrue(form.getTitle().codePointAt(0) > 0x2E80); // in Chinese
        type(form.txtUserName, "m1");
        type(form.txtPassword, "1234");
        press("command.login");
        menu = waitFor(MainFunctionForm.class);
        assertEquals(msg("mainfunc.title"), menu.getTitle());
        assertTrue(menu.getString(0).startsWith(msg("mainfunc.bet")));
        logout();
        assertNull(SettingManager.token);
        // msg reads LocalizationSupport, which this test left on Chinese; going back to en-GB
        // keeps the expected texts of later tests in English.
        LocalizationSupport.initLocalizationSupport("en-GB");
    }

    /**
     * A wrong password brings the alert text for InvalidLogin and leaves the login screen up; with
     * Remember ticked the name and password come back filled in after a logout, and unticking it
     * leaves an empty saved password.
     */
    @Test
    public void aWrongPasswordIsRefusedAndARememberedOneIsFilledIn() throws Exception {
        logout();
        choose(1);
        LoginForm form = waitFor(LoginForm.class);
        type(form.txtUserName, "p2");
        type(form.txtPassword, "nope");
        press("command.login");
        alert(ReturnCodes.getStatusMessage(ReturnCodes.InvalidLogin));
        // The same LoginForm returns after the alert, so the next typing goes into the fields of
        // form.
        waitFor(LoginForm.class);
        type(form.txtPassword, "2222");
        form.optRememberPassword.setSelectedIndex(0, true);
        press("command.login");
        menu = waitFor(MainFunctionForm.class);
        logout();
        choose(1);
        form = waitFor(LoginForm.class);
        assertEquals("p2", form.txtUserName.getString());
        assertEquals("2222", form.txtPassword.getString());
        form.optRememberPassword.setSelectedIndex(0, false);
        press("command.login");
        menu = waitFor(MainFunctionForm.class);
        assertEquals("", SettingManager.getSavedPassword());
    }

    /**
     * With a minimum version above the app's, the login still succeeds but sets expired: the
     * Others row (8) is refused with the UnsupportedVersion text and the menu stays, while the
     * last row, logout, still leads to the language screen.
     */
    @Test
    public void anExpiredVersionBlocksAllButLogout() throws Exception {
        server.setMinVersion("9.0.0");
        try {
            MainFunctionForm menu = login("agent1", "1234");
            assertTrue(SettingManager.expired);
            choose(8);
            alert(ReturnCodes.getStatusMessage(ReturnCodes.UnsupportedVersion));
            assertSame(menu, waitFor(MainFunctionForm.class));
            choose(menu.size() - 1);
            waitFor(LanguageForm.class);
        } finally {
            // Puts the minimum back in the finally block so later logins in any test are not
            // marked expired.
            server.setMinVersion("1.0.0");
        }
    }

    /**
     * Exit asks for confirmation: No returns to the same language screen, and Yes ends the app. A
     * fresh start then gives new screens yet keeps the print mode and the printer saved before the
     * exit.
     */
    @Test
    public void exitAsksFirstAndSettingsOutliveARestart() throws Exception {
        logout();
        press("Exit");
        waitFor(ConformationForm.class);
        press("command.no");
        LanguageForm first = waitFor(LanguageForm.class);
        // Set just before exiting so the check after the restart shows that the value outlived the
        // exit.
        SettingManager.setPrintMode(2);
        press("Exit");
        waitFor(ConformationForm.class);
        press("command.yes");
        // Polls for up to 5000 ms for the confirmation to go away; if it is still up then, the
        // assertion below fails.
        long end = System.currentTimeMillis() + 5000;
        while (current() instanceof ConformationForm && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertFalse(current() instanceof ConformationForm || current() == first);
        assertNotSame(first, startMIDlet());
        assertNotSame(first, StartApp.langform);
        assertEquals(2, SettingManager.getPrintMode());
        assertEquals("Printer", SettingManager.getDefaultPrinterInfo().name);
        // Restores print mode 1 for the tests that follow.
        SettingManager.setPrintMode(1);
    }

    /**
     * Checks how PlayerListForm picks: one player is selected at once, several are shown as a
     * list, and none gives a null selection; the listener's selected is called each time.
     */
    @Test
    public void playerListPicksTheOnlyPlayerListsSeveralAndNotifiesOnNone() throws Exception {
        login("agent1", "1234");
        // A one-element array lets the anonymous listener count its calls, since it cannot assign
        // to a local variable.
        final int[] notified = new int[1];
        NavigationListener nav = new NavigationListener() {
            public void backActivated() {
            }

            public void selected() {
                notified[0]++;
            }
        };
        // The shared player list is kept here and put back in finally, since later tests read it
        // from SettingManager.
        Vector players = SettingManager.getPlayerInfos();
        try {
            Vector one = new Vector();
            one.addElement(new PlayerInfo("p9", "p9"));
            SettingManager.setPlayerInfos(one);
            PlayerListForm plf = new PlayerListForm(null, display(), menu, nav, "t");
            plf.init();
            assertEquals("p9", plf.selectedPlayer.name);
            assertEquals(1, notified[0]);

            SettingManager.setPlayerInfos(players);
            plf = new PlayerListForm(null, display(), menu, nav, "t");
            // With init(true, true) the default list has 4 rows, agents labelled with the agent
            // type text: agent1 first, sa1 last.
            plf.init(true, true);
            List list = waitFor(PlayerListForm.class);
            assertEquals(4, list.size());
            assertEquals("agent1(" + msg("usertypeagent") + ")", list.getString(0));
            assertEquals("sa1(" + msg("usertypeagent") + ")", list.getString(3));
            choose(2);
            assertEquals("p2", plf.selectedPlayer.id);
            assertEquals(2, notified[0]);

            SettingManager.setPlayerInfos(new Vector());
            plf = new PlayerListForm(null, display(), menu, nav, "t");
            plf.init();
            assertNull(plf.selectedPlayer);
            // The count rises to 3 although nothing was chosen, so an empty list still calls
            // selected.
            assertEquals(3, notified[0]);

            Vector named = new Vector();
            named.addElement(new PlayerInfo("p8", "Eight"));
            named.addElement(new PlayerInfo("p9", "Nine"));
            SettingManager.setPlayerInfos(named);
            final PlayerListForm list2 = new PlayerListForm(null, display(), menu, nav, "t");
            list2.init();
            // The list must be the current screen before a row can be chosen by its text.
            until("the list of named players", () -> current() == list2);
            // Rows show the display name, while selectedPlayer keeps the id, so choosing "Nine"
            // gives p9.
            choose("Nine");
            assertEquals("p9", list2.selectedPlayer.id);
        } finally {
            SettingManager.setPlayerInfos(players);
        }
    }

    /**
     * Line breaks and backslashes survive both the bet input and a remark; the remark holds a
     * backslash before n, two backslashes, a real line break and a trailing backslash.
     */
    @Test
    public void valuesWithLineBreaksAndBackslashesCrossTheWireIntact() throws Exception {
        login("m1", "1234");
        FDManager.bet3("m1", "D\n#1\n1357#1", "MYR", "m1_wire");
        // The bet is found again by searching for 1357; the check uses the first receipt returned.
        ReceiptInfo ri = (ReceiptInfo) FDManager.searchReceipts("m1", "", "", "", 0, "1357", 0, 0, 5).Receipts.elementAt(0);
        assertEquals("D\n#1\n1357#1", ri.input);
        String remark = "a\\nb\\\\c\nd\\";
        assertTrue(FDManager.appendRemark(ri.id, remark).isSuccess());
        ri = (ReceiptInfo) FDManager.searchReceipts("m1", "", "", "", 0, "1357", 0, 0, 5).Receipts.elementAt(0);
        assertEquals(remark, ri.remark);
    }
}
