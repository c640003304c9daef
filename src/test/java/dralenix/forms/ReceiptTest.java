/*
 * Covers the receipt screen that follows a bet by m1: printing with the jackpot lines, the
 * auto-print toggle, SMS within the phone-length bounds, void behind the password, rebet, and the
 * commands a ReceiptForm offers for each form type and receipt status. One login serves the whole
 * class. Each test places its own bet through the bet screen on a number of its own (3101 to
 * 3104), so server lookups by that number can pick out that test's receipt.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.TestAccess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;

/** The receipt screen after a bet (m1's own receipts), and the rules its commands follow. */
public class ReceiptTest {
    @BeforeClass
    public static void up() throws Exception {
        // start returns at once once the server exists, so every test class in the JVM shares one
        // server, printer and running MIDlet.
        start();
        login("m1", "1234");
    }

    @Before
    public void noAutoPrint() {
        // Runs before every test, so each one starts with auto-print mode 0 whatever an earlier
        // test switched on.
        SettingManager.setAutoPrintMode(0);
    }

    static ReceiptForm receipt(String number) throws Exception {
        // Menu row 2 opens the bet screen directly (null: no player list comes first).
        BetFormL3 form = openBet(menu, 2, null);
        // The three rows are joined with newlines, so number "3101" gives the text
        // "D\n#1\n3101#1".
        rows(form, "D", "#1", number + "#1");
        return bet(form);
    }

    static ReceiptInfo info(ReceiptForm form) {
        // receipt() places a single bet, so the form's first receipt is the one just made.
        return (ReceiptInfo) form.receiptInfos.elementAt(0);
    }

    /** The receipt as the server now holds it (found by its bet number). */
    static ReceiptInfo atServer(String id, String number) {
        // The bet number alone can match more than one receipt, so the loop keeps the one with the
        // given id and returns null when none matches.
        Vector found = FDManager.searchReceipts("m1", "", "", "", 0, number, 0, 0, 0).Receipts;
        for (int i = 0; i < found.size(); i++)
            if (((ReceiptInfo) found.elementAt(i)).id.equals(id))
                return (ReceiptInfo) found.elementAt(i);
        return null;
    }

    @Test
    public void printSendsTheReceiptWithJackpotLinesAndAutoPrintToggles() throws Exception {
        ReceiptForm receipt = receipt("3101");
        // Taking the job count first lets waitPrinted wait for exactly one more job, however many
        // earlier tests printed.
        int jobs = printer.getJobCount();
        press("command.print");
        String printed = waitPrinted(jobs + 1);
        double jackpot = FDManager.getJackpot().JackpotAmount;
        // The MYR line is four times the USD amount, so a jackpot of 100 must appear as 100 on the
        // USD line and 400 on the MYR line, each formatted by formatDouble2.
        assertTrue(printed, printed.contains(info(receipt).output + "\nLUCKY HARI HARI JACKPOT POOL\nUSD "
                + CommonHelper.formatDouble2(jackpot) + "\nMYR " + CommonHelper.formatDouble2(jackpot * 4) + "\n"));
        waitFor(BetFormL3.class); // printed, so back to the bet screen

        // Printing moved the display to the bet screen, so the receipt is put back to reach its
        // auto-print commands.
        display().setCurrent(receipt);
        waitFor(ReceiptForm.class);
        press("command.autoprint_on");
        alert(msg("autoprint.message.success"));
        assertEquals(1, SettingManager.getAutoPrintMode());
        press("command.autoprint_off");
        alert(msg("autoprint.message.success"));
        assertEquals(0, SettingManager.getAutoPrintMode());
    }

    @Test
    public void smsTakesNumbersWithinTheBoundsAndTheServerKeepsTheNumber() throws Exception {
        ReceiptForm receipt = receipt("3102");
        // Both bounds are prefixes of one digit string: a minimum of 10 gives "6012345678". The
        // bad numbers are one digit under the minimum and one digit over the maximum.
        String min = "6012345678901234".substring(0, SettingManager.phoneLengthMin);
        String max = "6012345678901234".substring(0, SettingManager.phoneLengthMax);
        for (String bad : new String[] { min.substring(1), max + "1" }) {
            enterPhone(bad);
            press("command.sms2");
            alert(msg("receipt.sms.invalidNumber"));
        }
        for (String good : new String[] { min, max }) {
            enterPhone(good);
            press("command.sms2");
            alert(msg("receipt.sms.sentSuccessfully"));
            // System.out is mirrored into Phone.console, where the SMS line is expected. Both good
            // numbers are sent for the same receipt, so the server's remark must follow each new
            // number.
            assertTrue(consoleText().contains("SMS to " + good + ": " + info(receipt).output));
            assertEquals(good, atServer(info(receipt).id, "3102").remark);
        }
    }

    @Test
    public void voidAsksForThePasswordAndCancelsTheReceipt() throws Exception {
        ReceiptForm receipt = receipt("3103");
        String id = info(receipt).id;
        press("command.void");
        // While the password is asked for, the print command is expected to be gone.
        assertNull(TestAccess.find(receipt, msg("command.print")));
        password(receipt, "wrong");
        press("command.void");
        alert(msg("void.message.invalidpassword"));
        // A wrong password leaves the receipt at status 1.
        assertEquals(1, atServer(id, "3103").status);

        password(receipt, SettingManager.password);
        press("command.void");
        alert(msg("void.message.success"));
        assertTrue(receipt.text, receipt.text.contains("CANCELLED"));
        // A search with 2 in that position must now return this receipt.
        assertEquals(id, ((ReceiptInfo) FDManager.searchReceipts("m1", "", "", "", 0, "3103", 2, 0, 0).Receipts.elementAt(0)).id);
        assertNull(TestAccess.find(receipt, msg("command.void")));
    }

    @Test
    public void rebetReopensTheBetScreenWithTheReceiptsRows() throws Exception {
        ReceiptForm receipt = receipt("3104");
        press("command.rebet");
        // Rebet must put the receipt's original input back into the bet rows.
        assertEquals(info(receipt).input, waitFor(BetFormL3.class).getText());
    }

    /** The commands a ReceiptForm of that type offers for receipts of those statuses. */
    static String commands(int formType, int... statuses) {
        // Each receipt gets the same id and output and differs only in its status, so only the
        // statuses and the form type can change the commands.
        Vector v = new Vector();
        for (int s : statuses) {
            ReceiptInfo ri = new ReceiptInfo();
            ri.id = "1";
            ri.status = s;
            ri.output = "{1}";
            v.addElement(ri);
        }
        ReceiptForm f = new ReceiptForm(menu.midlet, display(), menu, v, formType, "", false);
        StringBuilder sb = new StringBuilder();
        // Keeps the part after the last dot of each key found, so "command.autoprint_on" adds
        // "autoprint_on". The result lists the present commands in this array's order.
        for (String key : new String[] { "command.print", "command.rebet", "command.void", "command.sms",
                "bet.command.phoneno", "command.autoprint_on" })
            if (TestAccess.find(f, msg(key)) != null)
                sb.append(key.substring(key.lastIndexOf('.') + 1)).append(' ');
        // trim removes the trailing space, and a form with none of these commands gives "".
        return sb.toString().trim();
    }

    @Test
    public void commandsFollowTheFormTypeAndTheReceiptsStatus() throws Exception {
        // Form type 1 with one live receipt offers all six. Adding a status -1 receipt changes
        // nothing, status 2 drops void, two receipts drop rebet and void, and only -1 leaves none.
        // Type 2 keeps just rebet, void and phoneno, and type 3 differs from type 1 only in
        // lacking autoprint_on.
        assertEquals("print rebet void sms phoneno autoprint_on", commands(1, 1));
        assertEquals("print rebet void sms phoneno autoprint_on", commands(1, 1, -1));
        assertEquals("print rebet sms phoneno autoprint_on", commands(1, 2));
        assertEquals("print sms phoneno autoprint_on", commands(1, 1, 1));
        assertEquals("", commands(1, -1));
        assertEquals("rebet void phoneno", commands(2, 1));
        assertEquals("rebet phoneno", commands(2, 2));
        assertEquals("print rebet void sms phoneno", commands(3, 1));
        assertEquals("print rebet sms phoneno", commands(3, 2));
        ReceiptInfo ri = new ReceiptInfo();
        ri.status = 1;
        ri.output = "{1}";
        Vector v = new Vector();
        v.addElement(ri);
        // A null phone instead of "": init must still bring this form onto the display.
        final ReceiptForm noPhone = new ReceiptForm(menu.midlet, display(), menu, v, 1, null, false);
        noPhone.init();
        until("the receipt without a default phone", () -> current() == noPhone);
        // Puts the menu back so that no later step finds this throwaway form current.
        display().setCurrent(menu);
    }
}
