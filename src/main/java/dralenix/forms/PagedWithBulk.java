/*
 * Keeps a growing cache of receipt search pages for one fixed set of search criteria. init stores
 * the criteria, the first result and the server's total count. next either moves forward inside
 * the cache or fetches the following page from FDManager.searchReceipts with a skip offset. prev
 * only moves back through pages already cached. resultPages and pages grow together, one rendered
 * text string per result, and currentPage indexes both. init must run before next, because next
 * reuses the stored criteria.
 */
package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

public class PagedWithBulk extends Paged {
    /**
     * Replaced by the noofrecords argument of init and used as the page size for skip offsets and
     * page counts; a value of zero makes getTotalPage and hasNext throw ArithmeticException from
     * the division.
     */
    public int numberOfRecordPerPage = 10;
    int currentPage = 0;
    int fetchedCount = 0;
    int status;
    int pageNo;
    int totalCount = 0;
    String playerId;
    String currencyCode;
    String betDate;
    String drawdate;
    String betNumber;
     
    /**
     * Holds the text of each fetched page in fetch order, so page N's text sits at index N-1.
     */
    Vector pages = new Vector(); //string
    Vector resultPages = new Vector(); //SearchReceiptReturnResult
        
    public Paged init(SearchReceiptReturnResult result, String playerId, String currencyCode, String betDate, String drawdate, String betNumber, int status,int pageNo,int noofrecords) {
        this.playerId = playerId;
        this.currencyCode = currencyCode;
        this.betDate = betDate;
        this.drawdate = drawdate;
        this.betNumber = betNumber;
        this.status = status;
        this.pageNo = pageNo;
        this.numberOfRecordPerPage = noofrecords;

        resultPages.addElement(result);
        pages.addElement(getReceiptsText(result));
        // totalCount is the server's total for the whole search, not the number fetched so far;
        // hasNext and getTotalPage rely on it.
        totalCount = result.total;
        fetchedCount = result.Receipts.size();
        
        return this;
    }
    
    public boolean next() {
        // Pages already fetched are reused without another server call, so going back and then
        // forward again costs nothing.
        if(currentPage + 1 < resultPages.size()) {
            currentPage++;
            return true;
        }else {
            // fetch the next page from the server
            int skip = (currentPage+1)*numberOfRecordPerPage;
            SearchReceiptReturnResult result = FDManager.searchReceipts(playerId, currencyCode, betDate, drawdate, pageNo, betNumber, status, skip, numberOfRecordPerPage);            
            // A failed or empty fetch leaves currentPage and both caches unchanged, so the caller
            // stays on the same page.
            if (result.isSuccess() && result.Receipts != null && result.Receipts.size() > 0) {
                currentPage++;
                resultPages.addElement(result);
                pages.addElement(getReceiptsText(result));
                fetchedCount += result.Receipts.size();
                return true;
            }else {
               return false;
            }
        }
    }
    
    public boolean prev(){
      if(currentPage - 1 >= 0) {
         currentPage--;
         return true;
      }else {
         return false;
      }
    }
    
    public String getCurrentPageContent(){
      if(currentPage < pages.size()) {
         return (String) pages.elementAt(currentPage);
      }
      return "";
    }
    
    public int getTotalPage() {
        // Rounds up: 25 records at 10 per page gives 3 pages, and 20 records gives exactly 2.
        if(totalCount % numberOfRecordPerPage == 0){
           return totalCount / numberOfRecordPerPage;
        }else {
           return totalCount / numberOfRecordPerPage + 1;
        }
    }
    
    public int getCurrentPage() {
        // currentPage is zero-based internally; this returns the one-based number for display.
        return currentPage + 1;
    }

    public boolean hasNext() {
        // Checks against the server total rather than the cache size. Example: currentPage 1, 10
        // per page and total 25 gives 20 < 25, so true.
        if((currentPage+1)*numberOfRecordPerPage < totalCount){
            return true ;
        }else{
            return false;
        } 
    }
    
    public boolean hasPrev() {
        if(currentPage>0) {
            return true;
        }else{
            return false;
        }
    }
    
    public static String getReceiptsText(SearchReceiptReturnResult result) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.Receipts.size(); i++) {
            ReceiptInfo ri = (ReceiptInfo) result.Receipts.elementAt(i);
            // Each receipt's output is followed by a newline, a space and another newline, which
            // leaves a near-blank line between receipts.
            sb.append(ri.output).append("\n ").append("\n");
        }
        return sb.toString();
    }
    
    public Object getCurrentObject(){
        return null;    
    }
}
