/*
 * Runs one receipt search on a background thread while the loading screen shows. It gathers
 * filters from the owning ReceiptSearchForm and calls FDManager.searchReceipts, then picks the
 * result screen. Bet-history forms get their receipts reversed and then see either a single
 * ReceiptForm or a PagedDisplayTextForm with a loader for further pages. Other form types get a
 * ReceiptListForm. A failed result goes to CommonHelper.handleError, and an exception shows an
 * error alert that returns to errorForm.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.Logger;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class ReceiptSearchTask extends Thread {
	private final ReceiptSearchForm owner;
	Displayable errorForm;
	Displayable successForm;
	int status;

	ReceiptSearchTask(ReceiptSearchForm owner ) {
		this.owner = owner;
	}
	/**
	 * Starts the thread at once and returns it; errorForm is the form's parent and successForm is
	 * the search form.
	 */
	public Thread init(Displayable _parent,Displayable successForm,int _status)
	{
		this.errorForm = _parent;
		this.successForm = successForm;
		this.status = _status;
		start();
		return this;
	}

	public void run()
	{
		try{
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			String playerId = owner.plf.selectedPlayer.name;
			String currencyCode = "";
			// Index 0 of the currency popup leaves currencyCode empty.
			if(owner.optCurrency.getSelectedIndex() > 0){
				currencyCode = owner.optCurrency.getString(owner.optCurrency.getSelectedIndex());
			}
			String betDate = "";
			String drawdate = "";
			
			// Only one of betDate and drawdate is filled; the other is sent as an empty string.
			if(owner.optDateType.getSelectedIndex() == 0){
				betDate = CommonHelper.getDateString(owner.dateField.getDate());
			}
			else
			{
				drawdate = CommonHelper.getDateString(owner.dateField.getDate());
			}
			int maxNumberofRecords = owner.maxRecords;
			int pageNo = 0;
			String betNumber = "";
			boolean displayAllInOnePage = false;
			int onepagePagedSize = 20;
			
			// Status 2 (void history) skips the search type and sends page 0 with maxRecords.
			// Example: page number with text "3" sends page 3 and at most 20 records; last receipt
			// sends at most 1 record, all on one page; receipt number keeps maxRecords, all on one
			// page. All (index 4) matches no case and keeps the defaults.
			if(status == 0 || status == 1){
				switch(owner.optSearchType.getSelectedIndex()){
				case 0:
					String strPageNo = owner.searchField.getString();
					if(strPageNo!=null && strPageNo.length()>0){
						// Text that cannot be parsed throws here and ends in the catch block's
						// alert.
						pageNo = Integer.parseInt(strPageNo) ;
					}
					maxNumberofRecords = onepagePagedSize;
					
					break;
				case 1:
					String strBetNumber = owner.searchField.getString();
					if(strBetNumber!=null && strBetNumber.length()>0){
						betNumber = strBetNumber;
					}
					maxNumberofRecords = onepagePagedSize;
					
					break;
				case 2:
					displayAllInOnePage = true;
					maxNumberofRecords = 1;
					break;
				case 3:
					displayAllInOnePage = true;
					break;
				}
			}
			


			SearchReceiptReturnResult result = FDManager.searchReceipts(playerId,currencyCode,betDate,drawdate,pageNo,betNumber,status,0,maxNumberofRecords);
			CommonHelper.stopLoadingAnimation();
			if(result.isSuccess()){
				if(owner.formType == ReceiptSearchForm.formType_BetHistory){
					// Swaps ends toward the middle, e.g. size 5 swaps 0 with 4 and 1 with 3,
					// leaving 2 in place.
					if(result.Receipts.size() > 1){
						// Reverse the order of the receipts
						Vector array = result.Receipts;
						for (int i=0; i<array.size()/2; i++){
							Object temp = array.elementAt(i);
							array.setElementAt(array.elementAt(array.size()-i-1),i);
							array.setElementAt(temp,array.size()-i-1);

						}
					}
					
					// A single receipt always opens ReceiptForm, whatever displayAllInOnePage is.
					if(result.Receipts.size() == 1){
						ReceiptForm drf = 
							new ReceiptForm(owner.midlet,owner.display,successForm,result.Receipts,1,"",false);
						drf.init();
					}
					else
					if(displayAllInOnePage){
						String firstPageContent = PagedWithBulk.getReceiptsText(result); 
						Logger.LogVerbose("Hello 1");
						PagedDisplayTextForm txtForm = new PagedDisplayTextForm(owner.midlet,owner.display,successForm,firstPageContent,
								!displayAllInOnePage, new PagedWithBulkLoader(this).init(result,playerId,currencyCode,betDate,drawdate,betNumber,status,pageNo,maxNumberofRecords),result.Receipts);
						txtForm.init();
					}
					else
					{
						// An empty receipt list leaves the first page blank; BulkLoader is given
						// the query so it can fetch further pages.
						String firstPageContent = "";
						if(result!=null && result.Receipts!=null && result.Receipts.size()>0){
							firstPageContent = ((ReceiptInfo)result.Receipts.elementAt(0)).output;
						}

						PagedDisplayTextForm txtForm = new PagedDisplayTextForm(owner.midlet,owner.display,successForm,firstPageContent,
								!displayAllInOnePage, new BulkLoader(this).init(result,playerId,currencyCode,betDate,drawdate,betNumber,status,pageNo),result.Receipts);
						txtForm.init();
					}
				}
				else
				{
					// Other form types list the receipts; the title comes from the search form,
					// including any player name added to it.
					ReceiptListForm rlf = new ReceiptListForm(owner.midlet,owner.display,successForm,successForm.getTitle(),owner.formType);
				
					rlf.init(result.Receipts);
				}
			}
			else{
				CommonHelper.handleError(owner.midlet,owner.display,owner.parent,result);
			}
		}
		catch(Exception ex){
			CommonHelper.stopLoadingAnimation();
			ex.printStackTrace();
			CommonHelper.displayAlert(owner.display,ex.toString(),AlertType.ERROR,errorForm);
		}
	}
	

}
