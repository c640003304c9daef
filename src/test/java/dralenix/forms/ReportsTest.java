/*
 * Checks the results screen, the reports sub-menu (win/loss detail, strike) and the profile
 * sub-menu (bet statistic, profile info). Each test fills the query fields, presses send, and
 * compares the text on the DisplayTextForm with what FDManager returns for the same query. Every
 * test logs in again as agent1 first; login logs out from wherever the program is, so each test
 * starts from a fresh main menu.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.BetReturnResult;

/** Results, the reports menu (win/loss detail, strike) and the profile menu (bet statistic, profile info). */
public class ReportsTest {
    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    @Before
    public void fresh() throws Exception {
        login("agent1", "1234");
    }

    static Date date(LocalDate day) {
        // Noon keeps the instant well inside the chosen day in the default zone.
        return Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** Sends the current query screen and returns the text it shows. */
    static String send() throws Exception {
        press("command.send");
        return waitFor(DisplayTextForm.class).text;
    }

    /** Opens a row of the main menu, then a row of the sub-menu it shows, then picks the player when a list comes. */
    static <T> T sub(int row, Class<?> menu, int subRow, String player, Class<T> type) throws Exception {
        open(row, menu);
        choose(subRow);
        if (player != null) {
            waitFor(PlayerListForm.class);
            choose(player);
        }
        return waitFor(type);
    }

    @Test
    public void resultsShowTheDrawResultsOfTheChosenDate() throws Exception {
        SettingManager.setAutoPrintMode(0);
        // Row 5 of the main menu is the results screen.
        FDResultForm form = open(5, FDResultForm.class);
        form.dateField.setDate(date(LocalDate.of(2026, 12, 1)));
        String text = send();
        assertTrue(text, text.startsWith("Results 2026-12-01\nCompany 1 (#1)\n1st "));
        // The screen must show the server's text unchanged.
        assertEquals(FDManager.getResults("2026-12-01").text, text);
        press("command.autoprint_on");
        alert(msg("autoprint.message.success"));
        assertEquals(1, SettingManager.getAutoPrintMode());
        // Turns auto-print off again, since this test switched it on.
        SettingManager.setAutoPrintMode(0);
    }

    @Test
    public void winLossDetailShowsTheServersReportForTheRangeAndCurrency() throws Exception {
        WinLossDetailReportForm form = sub(6, ReportsForm.class, 0, null, WinLossDetailReportForm.class);
        // The range runs from yesterday to tomorrow, so it takes in today.
        LocalDate from = LocalDate.now().minusDays(1), to = LocalDate.now().plusDays(1);
        form.dateFieldFrom.setDate(date(from));
        form.dateFieldTo.setDate(date(to));
        // Index 1 of the currency choice is expected to be MYR, as the asserted heading shows.
        select(form.optCurrency, 1);
        String text = send();
        assertTrue(text, text.startsWith("Win/loss " + from + " to " + to + " MYR\n"));
        assertEquals(FDManager.getWinLossDetail(from.toString(), to.toString(), "MYR").text, text);
    }

    @Test
    public void strikeListsABetOnTodaysFirstPrize() throws Exception {
        String results = FDManager.getResults(LocalDate.now().toString()).text;
        // Skips the four characters of "1st " and takes the next four as the prize, so "1st 1234"
        // gives "1234".
        int at = results.indexOf("1st ") + 4;
        String prize = results.substring(at, at + 4);
        // The bet goes straight to FDManager as p2 on that number, so the strike report has a
        // winning bet to list.
        BetReturnResult bet = (BetReturnResult) FDManager.bet3("p2", "D\n#1\n" + prize + "#1", "MYR", "").elementAt(0);
        sub(6, ReportsForm.class, 1, "p2", StrikeForm.class);
        String text = send();
        assertTrue(text, text.contains("{" + bet.id + "} #1 " + prize + " 1st " + prize + " win 2500.00"));
    }

    static int receipts(String text) {
        // In dot-all mode the pattern spans the whole text and keeps only the digits after
        // "Receipts: ". If that label is missing, the text comes back unchanged and parseInt
        // throws.
        return Integer.parseInt(text.replaceAll("(?s).*Receipts: (\\d+).*", "$1"));
    }

    @Test
    public void betStatisticCountsABetJustPlaced() throws Exception {
        String today = LocalDate.now().toString();
        // The count is read before the bet, so the test holds whatever p2 has already placed
        // today.
        int before = receipts(FDManager.getBetStatistic("p2", today, "SGD").text);
        FDManager.bet3("p2", "D\n#12\n1357#2#1", "SGD", "");
        BetStatisticForm form = sub(7, ProfileMenuForm.class, 0, "p2", BetStatisticForm.class);
        // Index 2 of the currency choice is expected to be SGD.
        select(form.optCurrency, 2);
        String text = send();
        assertTrue(text, text.startsWith("Bet statistic p2 " + today + " SGD\nReceipts: " + (before + 1) + "\n"));
        assertEquals(FDManager.getBetStatistic("p2", today, "SGD").text, text);
    }

    @Test
    public void profileInfoShowsCreditAndBalancesByAccountType() throws Exception {
        // Profile info leads straight to a DisplayTextForm, with no player list.
        String agent = sub(7, ProfileMenuForm.class, 1, null, DisplayTextForm.class).text;
        // The agent account is expected to show no-limit credit, a 5000.0 balance and a downline
        // credit line, but no credit-balance line.
        assertTrue(agent, agent.startsWith(msg("credit") + ": " + msg("NoLimit") + "\n"
                + msg("accountbalance") + ": 5000.0\n"));
        assertTrue(agent, agent.contains(msg("downlinecredit") + ": 3500.0\n"));
        assertFalse(agent, agent.contains(msg("creditbalance")));
        // Logs in again as a member, whose profile must show a credit balance and an outstanding
        // line instead.
        login("m1", "1234");
        String member = sub(7, ProfileMenuForm.class, 1, null, DisplayTextForm.class).text;
        assertTrue(member, member.startsWith(msg("credit") + ": 300.0\n" + msg("accountbalance") + ": 0.0\n"
                + msg("creditbalance") + ": "));
        assertTrue(member, member.contains(msg("outstanding") + ": "));
    }
}
