/*
 * Drives the bet screens from the menu: row 2 opens the lucky bet screen in MYR, row 1 the regular
 * one in SGD. Each test logs in again and switches auto print on. It fills the screen one row per
 * argument with rows, places the bet with bet and checks the ReceiptForm that comes back, the
 * printer, the receipts the server has stored, the SMS lines on the console and the effect of a
 * repeated client id.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jmobilecore.ui.core.KeypadTextArea;

import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.SearchReceiptReturnResult;

public class BetTest {
    /**
     * Set by fresh before every test so each one starts from the menu of a new login.
     */
    static MainFunctionForm menu;

    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    /**
     * Auto print mode 1 is reset before each test because
     * rowsRoundTripThroughClipDefaultInsertAndRemove flips it and does not set it back.
     */
    @Before
    public void fresh() throws Exception {
        menu = login("agent1", "1234");
        SettingManager.setAutoPrintMode(1);
    }

    @Test
    public void luckyBetGivesAPrintedReceiptThatTheServerKeeps() throws Exception {
        // Lucky bet for p1; its title starts with the first five characters of the lucky label and
        // names the currency.
        BetFormL3 form = openBet(menu, 2, "p1");
        assertTrue(form.getTitle().startsWith(msg("mainfunc.betlucky").substring(0, 5)));
        assertTrue(form.getTitle().contains("MYR"));
        rows(form, "D", "#1", "4321#1#2");
        // The job count is read before the bet, so the wait below expects at least one job more
        // than that.
        int jobs = printer.getJobCount();
        ReceiptForm receipt = bet(form);
        String output = ((dralenix.objects.ReceiptInfo) receipt.receiptInfos.elementAt(0)).output;
        assertTrue(output, output.contains("4321"));
        // the print of an earlier test's bet may still end first, so wait for this receipt itself
        until("the receipt printed", () -> waitPrinted(jobs + 1).contains(output.substring(0, output.indexOf('}') + 1)));
        // After a bet the screen goes back to the default text "D\n#".
        assertEquals("D\n#", form.getText());
        SearchReceiptReturnResult found = FDManager.searchReceipts("p1", "MYR", "", "", 0, "4321", 0, 0, 10);
        // The server stored exactly one receipt with 4321, so the bet was placed once.
        assertEquals(1, found.total);
    }

    /**
     * The regular screen is a BetForm and accepts "#12", which the lucky screen refuses; the saved
     * default bet text stays empty.
     */
    @Test
    public void regularBetTakesEveryLineAndKeepsItsOwnDefault() throws Exception {
        BetFormL3 form = openBet(menu, 1, "p2");
        assertTrue(form instanceof BetForm);
        assertTrue(form.getTitle().contains("SGD"));
        rows(form, "D", "#12", "5555#2");
        ReceiptForm receipt = bet(form);
        assertTrue(receipt.text.contains("5555"));
        assertEquals("", SettingManager.getDefaultBetString());
    }

    /**
     * The lucky screen itself refuses a second date ("D2") and "#12", each with its own alert;
     * "12x4" gets past those checks and the server's InvalidBet text shows on the receipt.
     */
    @Test
    public void luckyScreenRefusesTooManyDatesAndNonLuckyLines() throws Exception {
        BetFormL3 form = openBet(menu, 2, "p1");
        rows(form, "D2", "#1", "1234#1");
        press("bet.command.bet");
        alert(msg("error.toomanydate"));
        rows(form, "D", "#12", "1234#1");
        press("bet.command.bet");
        alert(msg("error.usebetlonly"));
        rows(form, "D", "#1", "12x4#1");
        press("bet.command.bet");
        String refused = waitFor(ReceiptForm.class).text;
        assertTrue(refused, refused.contains(dralenix.objects.ReturnCodes.getStatusMessage(dralenix.objects.ReturnCodes.InvalidBet)));
    }

    /**
     * Save, Default and Load round-trip the text; the blank row is left out of getText.
     */
    @Test
    public void rowsRoundTripThroughClipDefaultInsertAndRemove() throws Exception {
        BetFormL3 form = openBet(menu, 2, "p1");
        rows(form, "D", "#1", "", "1111#1");
        assertEquals("D\n#1\n1111#1", form.getText());
        press("bet.command.save");
        press("bet.command.default");
        assertEquals("D\n#", form.getText());
        press("bet.command.load");
        assertEquals("D\n#1\n1111#1", form.getText());

        // Inserting at row 2 moves "1111#1" down to row 3 and leaves an empty row 2, which the '7'
        // key then fills.
        form.setLineFocus(2);
        press("command.bet.insertrow");
        assertEquals("", ((KeypadTextArea) form.tfs.elementAt(2)).getText());
        assertEquals("1111#1", ((KeypadTextArea) form.tfs.elementAt(3)).getText());
        form.keyPressed('7');
        assertEquals("D\n#1\n7\n1111#1", form.getText());
        press("command.clear");
        press("command.bet.removerow");
        assertEquals("D\n#1\n1111#1", form.getText());

        int mode = SettingManager.getAutoPrintMode();
        // Only the command for the opposite of the current mode is shown, so the one pressed
        // depends on mode; either way the mode flips from 0 to 1 or from 1 to 0.
        press(mode == 0 ? "autoprint_enable" : "autoprint_disable");
        assertEquals(1 - mode, SettingManager.getAutoPrintMode());
    }

    /**
     * A phone number entered for row 3 becomes a new last row, and the bet sends an SMS to that
     * number with the start of the receipt text, as the console shows.
     */
    @Test
    public void phoneNumberPickedIntoARowIsSentTheReceiptBySms() throws Exception {
        BetFormL3 form = openBet(menu, 2, "p1");
        rows(form, "D", "#1", "2468#1");
        form.setLineFocus(3);
        press("bet.command.phoneno");
        PhoneTextFieldForm phone = waitFor(PhoneTextFieldForm.class);
        phone.setText("60123456789");
        press("command.ok");
        assertEquals("D\n#1\n2468#1\n60123456789", form.getText());
        ReceiptForm receipt = bet(form);
        assertTrue(consoleText().contains("SMS to 60123456789: " + receipt.text.substring(0, 10)));
    }

    @Test
    public void aLastRowThatIsNoPhoneNumberSendsNoSms() throws Exception {
        BetFormL3 form = openBet(menu, 2, "p1");
        // substring(1) turns "13579#1" into "3579#1", a bet line, so the last row holds no phone
        // number.
        rows(form, "D", "#1", "13579#1".substring(1));
        // split gives one piece more than there are "SMS to " lines; equal counts before and after
        // the bet mean no SMS was sent.
        int before = consoleText().split("SMS to ").length;
        bet(form);
        assertEquals(before, consoleText().split("SMS to ").length);
    }

    /**
     * When the last bet text equals the new text, the stored client id goes out again, and the
     * server returns the first receipt without placing a second bet; a different last text leads
     * to a second bet with its own receipt.
     */
    @Test
    public void theSameBetSentAgainReusesItsClientIdAndIsPlacedOnce() throws Exception {
        BetFormL3 form = openBet(menu, 2, "p2");
        String text = "D\n#1\n8642#3";
        // Set before each bet so each attempt starts from a known last bet text and client id.
        SettingManager.setLastBetString(text);
        SettingManager.setLastBetClientID("agent1_retry");
        rows(form, "D", "#1", "8642#3");
        String first = bet(form).text;
        form = openBet(menu, 2, "p2");
        SettingManager.setLastBetString(text);
        SettingManager.setLastBetClientID("agent1_retry");
        rows(form, "D", "#1", "8642#3");
        assertEquals(first, bet(form).text);
        assertEquals(1, FDManager.searchReceipts("p2", "", "", "", 0, "8642", 0, 0, 10).total);

        form = openBet(menu, 2, "p2");
        SettingManager.setLastBetString("D\n#1\n0000#1");
        SettingManager.setLastBetClientID("agent1_retry");
        rows(form, "D", "#1", "8642#3");
        assertFalse(first.equals(bet(form).text));
        assertEquals(2, FDManager.searchReceipts("p2", "", "", "", 0, "8642", 0, 0, 10).total);
    }
}
