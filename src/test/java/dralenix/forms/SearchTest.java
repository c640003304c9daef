/*
 * Tests check receipt and void / bet history for m1. up() first places bets straight through
 * FDManager on three numbers of their own, so the counts are known: 21 on MANY, and 2 each on SMS
 * and VOID. search() drives the ReceiptSearchForm from the main menu, and the tests follow each
 * search type to its screen. They page through PagedDisplayTextForm, print, send by SMS, rebet and
 * void from the paged view, step a PagedWithBulk directly, and check the titles of a
 * ReceiptListForm.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.BetReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

/** Check receipt and void / bet history (m1's own receipts), its paging, and the list titles. */
public class SearchTest {
    /** Bet numbers of their own: 21 receipts (more than a batch of 20), 2 for SMS, 2 for void. */
    static final String MANY = "9137", SMS = "9138", VOID = "9139";
    /**
     * Outputs of the MANY receipts in the order they were placed: index 0 is the oldest.
     */
    static String[] many = new String[21];
    static BetReturnResult[] sms = new BetReturnResult[2], voids = new BetReturnResult[2];
    /**
     * Counter behind the client string of each bet, giving "search0", "search1" and so on.
     */
    static int clientId;

    @BeforeClass
    public static void up() throws Exception {
        start();
        login("m1", "1234");
        for (int i = 0; i < many.length; i++)
            many[i] = place(MANY).output;
        // SMS and VOID bets alternate, and in each pair index 0 is the older.
        for (int i = 0; i < 2; i++) {
            sms[i] = place(SMS);
            voids[i] = place(VOID);
        }
    }

    static BetReturnResult place(String number) {
        // bet3 returns a Vector, and its first element holds the result of this bet.
        BetReturnResult r = (BetReturnResult) FDManager.bet3("m1", "D\n#1\n" + number + "#1", "MYR", "search" + clientId++).elementAt(0);
        assertTrue(r.isSuccess());
        return r;
    }

    /** From the menu: check receipt, the search type (and its text), send. */
    static void search(int type, String text) throws Exception {
        display().setCurrent(menu);
        waitFor(MainFunctionForm.class);
        // Row 4 of the main menu is check receipt.
        choose(4);
        ReceiptSearchForm form = waitFor(ReceiptSearchForm.class);
        select(form.optSearchType, type);
        // MIDP does not notify the item-state listener of a change the program makes itself, so
        // the form's handler is called by hand to update for the new search type.
        form.itemStateChanged(form.optSearchType);
        if (text != null)
            type(form.searchField, text);
        press("command.send");
    }

    /** Answers OK on the confirmation and waits until it is gone. */
    static void confirm() throws Exception {
        ActionForward confirmation = waitFor(ActionForward.class);
        press("command.ok");
        // Waits at most 500 rounds of 10 ms, about five seconds, for the confirmation to go.
        for (int i = 0; i < 500 && current() == confirmation; i++)
            Thread.sleep(10);
    }

    static String shownId() throws Exception {
        return ((ReceiptInfo) waitFor(ReceiptForm.class).receiptInfos.elementAt(0)).id;
    }

    /** Page text of outputs from..to (a PagedWithBulk page). */
    static String pageText(Vector receipts, int from, int to) {
        StringBuilder sb = new StringBuilder();
        // Steps up or down toward the exclusive end, so pageText(all, all.size() - 1, -1) gives
        // every receipt from last to first, each followed by "\n \n".
        for (int i = from; i != to; i += from < to ? 1 : -1)
            sb.append(((ReceiptInfo) receipts.elementAt(i)).output).append("\n \n");
        return sb.toString();
    }

    @Test
    public void eachSearchTypeSendsItsQueryAndShowsItsScreen() throws Exception {
        Vector all = FDManager.searchReceipts("m1", "", "", "", 0, "", 0, 0, 0).Receipts; // newest first
        // With all listed newest first, the test expects type 0 with "1" to show the oldest
        // receipt and type 2 the newest.
        search(0, "1");
        assertEquals(((ReceiptInfo) all.lastElement()).id, shownId());
        search(2, null);
        assertEquals(((ReceiptInfo) all.firstElement()).id, shownId());

        // Type 3 must put every receipt on one page, in reverse of the newest-first list.
        search(3, "1001");
        PagedDisplayTextForm p = waitFor(PagedDisplayTextForm.class);
        assertTrue(p.paged instanceof PagedWithBulkLoader);
        assertTrue(p.getTitle(), p.getTitle().endsWith("- 1/1"));
        assertEquals(pageText(all, all.size() - 1, -1), p.text); // all of them, oldest first

        // Type 4 must give one page per receipt, starting with the oldest.
        search(4, null);
        p = waitFor(PagedDisplayTextForm.class);
        assertTrue(p.paged instanceof BulkLoader);
        assertEquals(all.size(), p.paged.getTotalPage());
        assertEquals(((ReceiptInfo) all.lastElement()).output, p.text);
    }

    @Test
    public void betNumberPagesReceiptByReceiptAndFetchesPastTheFirstBatch() throws Exception {
        search(1, MANY);
        PagedDisplayTextForm p = waitFor(PagedDisplayTextForm.class);
        assertTrue(p.paged instanceof BulkLoader);
        assertTrue(p.getTitle(), p.getTitle().endsWith("- 1/21"));
        // 21 receipts against a batch of 20: the first batch holds many[1] to many[20], and its
        // oldest, many[1], comes first.
        assertEquals(many[1], p.text); // the newest 20, oldest of them first
        press("command.prev_page");
        alert(msg("pagenomore"));
        for (int i = 2; i <= 20; i++) {
            // Waits for the paged form before each press, since the last step may still be
            // changing the display.
            waitFor(PagedDisplayTextForm.class);
            press("command.next_page");
            assertEquals(many[i], p.text);
        }
        waitFor(PagedDisplayTextForm.class);
        // Page 21 lies past the first batch, so it must be fetched and show many[0], the oldest
        // receipt.
        press("command.next_page");
        assertEquals(many[0], p.text);
        assertTrue(p.getTitle(), p.getTitle().endsWith("- 21/21"));
        waitFor(PagedDisplayTextForm.class);
        press("command.next_page");
        alert(msg("pagenomore"));
        press("command.prev_page");
        assertEquals(many[20], p.text);
    }

    @Test
    public void pagedViewPrintsAndSendsTheReceiptBySms() throws Exception {
        search(1, SMS);
        PagedDisplayTextForm p = waitFor(PagedDisplayTextForm.class);
        assertEquals(sms[0].output, p.text);
        // Count taken before pressing so waitPrinted waits for this one job.
        int jobs = printer.getJobCount();
        press("command.print");
        assertTrue(waitPrinted(jobs + 1).contains(sms[0].output + "\nLUCKY HARI HARI JACKPOT POOL\nUSD "));
        alert(msg("print.success"));

        // The success alert replaced the paged view, so it is put back before the phone number is
        // entered.
        display().setCurrent(p);
        waitFor(PagedDisplayTextForm.class);
        enterPhone("60198765432");
        press("command.sms");
        confirm();
        alert(msg("receipt.sms.sentSuccessfully"));
        assertTrue(consoleText().contains("SMS to 60198765432: " + sms[0].output));
        // The list is newest first, so its last element is sms[0], the receipt this view showed.
        assertEquals("60198765432", ((ReceiptInfo) FDManager.searchReceipts("m1", "", "", "", 0, SMS, 0, 0, 0).Receipts.lastElement()).remark);
    }

    @Test
    public void pagedViewRebetsAndVoidsWithThePassword() throws Exception {
        search(1, VOID);
        waitFor(PagedDisplayTextForm.class);
        press("command.rebet");
        // Rebet from the paged view leads to a BetForm holding voids[0]'s input.
        assertEquals(voids[0].input, waitFor(BetForm.class).getText());

        // Rebet left the search, so the search runs again before voiding.
        search(1, VOID);
        PagedDisplayTextForm p = waitFor(PagedDisplayTextForm.class);
        press("command.void");
        password(p, "wrong");
        press("command.confirm_void");
        alert(msg("void.message.invalidpassword"));
        password(p, SettingManager.password);
        press("command.confirm_void");
        // The job count is taken before confirming, since confirming the void is what prints.
        int jobs = printer.getJobCount();
        confirm();
        waitFor(ReceiptSearchForm.class);
        SearchReceiptReturnResult voided = FDManager.searchReceipts("m1", "", "", "", 0, VOID, 2, 0, 0);
        // Only voids[0] was voided, so the search with 2 finds exactly one receipt.
        assertEquals(1, voided.total);
        assertEquals(voids[0].id, ((ReceiptInfo) voided.Receipts.elementAt(0)).id);
        assertTrue(waitPrinted(jobs + 1).contains("VOID\n*** CANCELLED ***\n" + voids[0].output));
    }

    static PagedWithBulk bulk(int size) {
        // Fetches a first batch of the given size, and init gets the same query so further pages
        // come from the server on demand.
        SearchReceiptReturnResult first = FDManager.searchReceipts("m1", "", "", "", 0, MANY, 0, 0, size);
        return (PagedWithBulk) new PagedWithBulk().init(first, "m1", "", "", "", MANY, 0, 0, size);
    }

    @Test
    public void pagedWithBulkRoundsPagesUpAndFetchesFurtherPagesFromTheServer() {
        // 21 receipts at 7 per page make exactly 3 pages; at 8 per page, 21 / 8 = 2.625 rounds up
        // to 3.
        assertEquals(3, bulk(7).getTotalPage());
        PagedWithBulk paged = bulk(8);
        assertEquals(3, paged.getTotalPage());
        assertFalse(paged.hasPrev());
        assertFalse(paged.prev());
        assertTrue(paged.hasNext());
        Vector all = FDManager.searchReceipts("m1", "", "", "", 0, MANY, 0, 0, 0).Receipts;
        // Pages hold 8, 8 and 5 receipts, in the server's newest-first order.
        assertEquals(pageText(all, 0, 8), paged.getCurrentPageContent());
        assertTrue(paged.next());
        assertEquals(pageText(all, 8, 16), paged.getCurrentPageContent());
        assertTrue(paged.next());
        assertEquals(pageText(all, 16, 21), paged.getCurrentPageContent());
        assertFalse(paged.hasNext());
        // At the last page next returns false and the page stays 3.
        assertFalse(paged.next());
        assertEquals(3, paged.getCurrentPage());
        assertTrue(paged.prev());
        assertTrue(paged.hasPrev());
        assertEquals(pageText(all, 8, 16), paged.getCurrentPageContent());
    }

    static ReceiptInfo receipt(String id, String output) {
        ReceiptInfo ri = new ReceiptInfo();
        ri.id = id;
        ri.status = 1;
        ri.output = output;
        return ri;
    }

    @Test
    public void receiptListTitlesStartAtTheBraceAndAreCutAt35Characters() throws Exception {
        Vector v = new Vector();
        // A cancelled receipt whose brace line follows a heading line.
        v.addElement(receipt("1", "*** CANCELLED ***\n{1} 2026-01-01 10:00:00\nPlayer: m1 MYR\nDraw"));
        v.addElement(receipt("2", "{2}\nshort"));
        v.addElement(receipt("3", "{3} 4567890123456789012345678901\n5"));
        new ReceiptListForm(menu.midlet, display(), menu, "T", 1).init(v);
        ReceiptListForm list = waitFor(ReceiptListForm.class);
        // The title starts at "{", with newlines turned into spaces. Here the first 35 characters
        // end in a space and "..." follows. The third title is 34 characters, so it stays whole.
        assertEquals("{1} 2026-01-01 10:00:00 Player: m1 ...", list.getString(0));
        assertEquals("{2} short", list.getString(1));
        assertEquals("{3} 4567890123456789012345678901 5", list.getString(2));
        // Choosing row 1 must open the receipt with id "2".
        choose(1);
        assertEquals("2", shownId());
    }
}
