/*
 * Builds a receipt search screen with a date, a bet-date or draw-date choice, a currency popup, a
 * search field and a search-type choice. Changing the search type relabels the search field,
 * changes its input rules and resets its text. init() first opens a PlayerListForm; picking a
 * player puts the player's name in this form's title and shows this form, and picking none returns
 * to the parent. Send and void-history each start a ReceiptSearchTask thread with a status code.
 * That thread reads plf.selectedPlayer, so init() must have run and a player must have been picked
 * before any search.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ReceiptSearchForm extends Form implements CommandListener,ItemStateListener{
	
	/**
	 * Passed to the constructor: formType_Void adds the void-history command and makes OK send
	 * status 1, and formType_BetHistory changes how ReceiptSearchTask shows results.
	 */
	public static final int formType_SearchReceipt = 1;
	public static final int formType_Void = 2;
	public static final int formType_BetHistory = 3;
	
	public int formType = 0;//1:Search Receipt 2:Void 3:BetHistory
	protected ChoiceGroup optCurrency;
	protected ChoiceGroup optSearchType;
	protected ChoiceGroup optDateType;
	protected Command cmd_ok;
	protected Command cmd_back;
	protected Command cmd_voidHistory;
	protected TextField searchField;
	protected Display display;
	protected Displayable parent;
	protected DateField dateField;
	protected MIDlet midlet;
	
	protected TextField betNumber;
	protected TextField pageNumber;
	
	
	final int numberOfRecordPerPage = 1000;
	/**
	 * Default record cap read by ReceiptSearchTask; it is used for receipt-number, all and
	 * void-history searches, which do not override it.
	 */
	int maxRecords = 200;
	
	
	/**
	 * Created in init(); ReceiptSearchTask reads selectedPlayer.name from it.
	 */
	PlayerListForm plf = null;
	
	
	
	
	public ReceiptSearchForm(MIDlet midlet,Display display,Displayable _parent,String title,int formType)
	{
		super(""); 
		this.setTitle(title);
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
		this.formType = formType; 
		
		// Defaults to today; optDateType decides whether it is sent as the bet date or the draw
		// date.
		dateField = new DateField("", DateField.DATE);
		dateField.setDate(new Date());
		append(dateField);
		
		optDateType = new ChoiceGroup("",Choice.EXCLUSIVE);
		optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.betdate"), null);
		optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.drawdate"), null);
		append(optDateType);
		
		// ReceiptSearchTask treats index 0 as no currency filter and sends an empty code.
		optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"),Choice.POPUP,SettingManager.getCurrencyStringArrays(),null); 
		append(optCurrency);
		
		searchField = new TextField("", "", 10, TextField.NUMERIC);
		append(searchField);
		
		// Entry order matters: indices 0 to 4 are matched by number in setSearchTypeTitle and
		// ReceiptSearchTask.
		optSearchType = new ChoiceGroup("",Choice.EXCLUSIVE);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.pagenumber"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.betnumber"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.lastreceipt"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.receiptnumber"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.all"), null);
		append(optSearchType);
		
		
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand( cmd_ok );
		addCommand( cmd_back );
		
		
		// Only the Void form gets this command, which searches with status 2.
		if(formType == ReceiptSearchForm.formType_Void){
			cmd_voidHistory = new Command(LocalizationSupport.getMessage("checkreceipt.command.voidhistory"), Command.ITEM, 0);
			addCommand( cmd_voidHistory );
		}
		// setSearchTypeTitle below sets the label and input rules for the initially selected type,
		// which is index 0.
		searchField.insert(String.valueOf(SettingManager.getLastPageNo()), 0);
		setSearchTypeTitle();
		setItemStateListener(this);
		setCommandListener(this);
	}
	
	/**
	 * Back returns to the parent. OK sends status 1 on the Void form and 0 otherwise, and void
	 * history sends 2; each search runs on its own new thread.
	 */
	public void commandAction(Command c,Displayable d)
	{
		if(c!=null && c==cmd_back){
			display.setCurrent(parent);
		}
		else
		if(c!=null && c==cmd_ok){
			if(formType == formType_Void){
				performSearch(1);				
			}
			else
			{
				performSearch(0);
			}
		}
		else
		if(c!=null && c==cmd_voidHistory){
			performSearch(2);
		}
	}
	
	/**
	 * Must run before the form is used, because only this sets plf.
	 */
	public void init(){
		plf = new PlayerListForm(midlet,display,this, new NavigationListener(){
			Displayable successForm;
			Displayable errorForm;
			Display display;
			// Stores its arguments and returns itself, so the listener can be built and filled in
			// inside the constructor call; successForm is this form and errorForm is the parent.
			public NavigationListener init(Display display,Displayable successForm,Displayable errorForm){
				this.successForm = successForm;
				this.errorForm = errorForm;
				this.display = display;
				return this;
			}
		
			public void backActivated() {}
		
			public void selected() {
				if(plf !=null){
					if(plf.selectedPlayer != null){
						ReceiptSearchForm.this.setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name );
						display.setCurrent(successForm);
					}
					else{
						display.setCurrent(errorForm);
					}
				}
			}
		}.init(display,this,parent),this.getTitle());
		plf.init();
	}
	
	public void performSearch(int status){
		search(status);
	}

	/**
	 * Does not wait: each call starts a separate ReceiptSearchTask thread.
	 */
	public void search(int status){
		new ReceiptSearchTask(this).init(parent,this,status);
	}

	/**
	 * Page number is filled with the last page and uses NUMERIC; bet and receipt numbers are
	 * cleared and use NUMERIC; last receipt and all show an uneditable "-".
	 */
	private void setSearchTypeTitle(){

		String searchMethodLabel = "";
		switch(this.optSearchType.getSelectedIndex()){
		case 0:
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.pagenumber");
			searchField.setString(String.valueOf(SettingManager.getLastPageNo()));
            searchField.setConstraints(TextField.NUMERIC);
			break;
		case 1:
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.betnumber");
			searchField.setString("");
            searchField.setConstraints(TextField.NUMERIC);
			break;
		case 2: 
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.lastreceipt");
            // Leaves NUMERIC before writing "-", because a NUMERIC field may not hold a lone minus
            // sign; switching back to NUMERIC later clears the "-".
            searchField.setConstraints(TextField.NON_PREDICTIVE);
			searchField.setString("-");
            searchField.setConstraints(TextField.UNEDITABLE);			
			break;
		case 3: 
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.receiptnumber");
            searchField.setConstraints(TextField.NUMERIC);
			searchField.setString("");
			break;
		case 4:
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.all");
            searchField.setConstraints(TextField.NON_PREDICTIVE);
			searchField.setString("-");
            searchField.setConstraints(TextField.UNEDITABLE);			
			break;
		}
		
		searchField.setLabel(LocalizationSupport.getMessage("checkreceipt.searchtype") + " - " +  searchMethodLabel);
		
	}
	
	/**
	 * Only search-type changes reconfigure the search field; other item changes are ignored.
	 */
	public void itemStateChanged(Item item) {
		if(item ==  optSearchType){
			 setSearchTypeTitle();
		}
		
	}



}
