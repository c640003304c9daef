/*
 * Shows one page of text from a Paged source, usually a receipt, and offers print, paging, rebet,
 * void, phone entry and SMS commands. prepareLayout rebuilds the whole screen each time: it clears
 * every command and item, then adds only the commands that suit the current text, phone number and
 * page object, so it must run after any change to those. Key events arrive through keyPress, which
 * scrolls, pages, or types characters into the phone field. checkBackOrDelete swaps Back for
 * Delete once the phone field has text. Voiding and SMS go through ActionForward confirmations,
 * and the void request runs on its own thread.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.GeneralUtil;
import dralenix.common.ReceiptServerProxy;
import dralenix.common.SettingManager;
import dralenix.objects.BetRefInfo;
import dralenix.objects.JackpotResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.VoidedTransactionPK;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class PagedDisplayTextForm extends Form implements CommandListener, KeyListener {
    private Command cmd_back ;
    private Command cmd_print ;
    private Command cmd_next ;
    private Command cmd_phoneno;
    private Command cmd_prev ;
    private Command cmd_rebet;
    private Command cmd_void;
    private Command cmd_void_confirm;
    private Command cmd_del;
    private Command cmd_sms;
	/**
	 * True while the phone field is empty, when the screen offers Back; false once a character is
	 * present, when Delete replaces Back.
	 */
	private boolean backOrDelete = true;

    private TextField txtPassword;

    Display display;
    private Displayable parent ;
    MIDlet midlet ;
    
    PhoneTextField txtPhone;
 
    /**
     * Receipts shown by this form; the SMS command reads element 0, and a successful void replaces
     * the vector with the refreshed receipt data.
     */
    private Vector receiptInfos; 
    boolean highlineContent = true;
    AdvColoredStringItem si ;
    NavigationListener nav = null;  
    Paged paged = null; 
    PhoneTextFieldForm ptff;
    String text;
    String title = "";
    
    public PagedDisplayTextForm(MIDlet poMidlet, Display poDisplay, Displayable poParent, String text, boolean highlineContent, Paged paged, Vector receiptInfos) { 
    	// Uses the default result title and an empty phone number, so Back rather than Delete is
    	// offered at first.
    	this(poMidlet, poDisplay, poParent, LocalizationSupport.getMessage("displayresult.title"), text, highlineContent, paged, receiptInfos, "");
    } 
    
    public PagedDisplayTextForm(MIDlet poMidlet, Display poDisplay, Displayable poParent, String title, String text, boolean highlineContent, Paged paged, Vector receiptInfos, String phoneNumber) {
        super("");
        this.title = title;
        setTitle(title); 
        midlet = poMidlet;
        display = poDisplay; 
        parent = poParent;  
        this.paged = paged;
        this.highlineContent = highlineContent;
        this.receiptInfos = receiptInfos; 
        txtPhone = new PhoneTextField (poMidlet, poDisplay, this, this);
        txtPhone.setString(phoneNumber);
        cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        cmd_print = new Command(LocalizationSupport.getMessage("command.print"), Command.ITEM, 1);
        cmd_next = new Command(LocalizationSupport.getMessage("command.next_page"), Command.OK, 2);
        cmd_prev = new Command(LocalizationSupport.getMessage("command.prev_page"), Command.OK, 3); 
        cmd_rebet = new Command(LocalizationSupport.getMessage("command.rebet"), Command.ITEM, 2);
        cmd_void = new Command(LocalizationSupport.getMessage("command.void"), Command.ITEM, 2);
        cmd_void_confirm = new Command(LocalizationSupport.getMessage("command.confirm_void"), Command.OK, 1);
        // Delete shares the EXIT type and priority with Back, and only one of the two is on the
        // form at a time.
        cmd_del = new Command(LocalizationSupport.getMessage("command.del"), Command.EXIT, 0);
        cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"), Command.ITEM, 2);
        txtPassword = new TextField(LocalizationSupport.getMessage("login.password"), "", 30 , TextField.PASSWORD); 

        Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      
        // The text item spans the form width and the form height minus 5.
        si = new AdvColoredStringItem(PLAIN_X_LARGE, 0, getWidth(), getHeight() - 5, this);

        // The stored text is the printable form of the input, so printing and the empty check in
        // prepareLayout both use the converted string.
        this.text = CommonHelper.getPrintableContext(text);
        si.setText(this.text);
        
        setCommandListener(this);
    }
    
    /** 
	 * prepare layout for display, add command button 
	 */
	final void prepareLayout (){ 
		
		// Adds the page counter to the title; for example, title T on page 2 of 5 becomes "T-
		// 2/5".
		setTitle(title + "- " + paged.getCurrentPage() + "/" + paged.getTotalPage());
		// Every command is removed first so the set added below reflects only the current state.
		// The void-confirm command and the password field are dropped too, so a pending void must
		// be started again after any rebuild.
		removeCommand(cmd_back);
		removeCommand(cmd_print);
		removeCommand(cmd_prev);
		removeCommand(cmd_next);
		removeCommand(cmd_rebet);
		removeCommand(cmd_void_confirm);
		if (cmd_void != null) {
			removeCommand(cmd_void);
		}  
		if (cmd_phoneno != null) {
			this.removeCommand(cmd_phoneno);
		} 
		
		if (cmd_sms != null) {
			this.removeCommand(cmd_sms);
		} 
		
		if (cmd_del != null) {
			this.removeCommand(cmd_del);
		} 
		
		// Clears all items so the phone field and text item can be re-appended in a fixed order.
		this.deleteAll();
		
		if (backOrDelete) { 
			addCommand(cmd_back);
		} else { 
			addCommand(cmd_del);
		}
 
		// Empty text shows a no-records line and leaves only Back or Delete.
		if (CommonHelper.isStringNullOrEmpty(text)) {
			si.setText("- " + LocalizationSupport.getMessage("displayresult.norecords") + " -");
		} else {
			addCommand(cmd_print);

			// Once a phone number is entered, SMS takes the place of the next and previous page
			// commands.
			if (!CommonHelper.isStringNullOrEmpty(txtPhone.getString())) {
				this.addCommand(cmd_sms);
			} else {

				// Got more pages
				if (paged.getTotalPage() > 1) {
					addCommand(cmd_next);
				}

				if (paged.getTotalPage() > 1) {
					addCommand(cmd_prev);
				}

			}

			// Rebet and void are offered only when the current page's object is a ReceiptInfo.
			if (paged.getCurrentObject() != null
					&& paged.getCurrentObject() instanceof ReceiptInfo) {
				addCommand(cmd_rebet);
				addCommand(cmd_void);
			}

			this.addCommand(cmd_phoneno);
		}
          
		if (highlineContent) {
            // In highlight mode, any text containing "cancelled" in any letter case is drawn red;
            // otherwise the text is black.
            if (text != null && text.toLowerCase().indexOf("cancelled") != -1) {
    			si.setFontColor(0xFF0000); 
    		} else {
    			si.setFontColor(0); 
    		} 
		} else {
			si.setFontColor(0);
		}
		
		CommonHelper.emptyOrAppend(this, txtPhone);
		
        this.append(si);
        
        
	}
    
    public void init() { 
        prepareLayout();
        // prepareLayout runs before the form is shown, so the first view already has the right
        // title and commands.
        display.setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
    	try {
    		if (c != null) { 
	            if (c == cmd_back) {
	                display.setCurrent(parent);
	            } else if (c == cmd_print) {  
	            	// The print output is the page text followed by jackpot lines when FDManager
	            	// returns a jackpot result; parent is passed along to the print helper.
	            	StringBuffer sb = new StringBuffer();
	            	sb.append(text);
	            	sb.append("\n");
	            	
	            	JackpotResult jackpot = FDManager.getJackpot();
	            	if (jackpot != null) {
	            		sb.append("LUCKY HARI HARI JACKPOT POOL\n");
		            	sb.append("USD ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount)).append("\n");
		            	sb.append("MYR ").append(CommonHelper.formatDouble2(jackpot.JackpotAmount * 4d)).append("\n");
	            	}
	            	
	            	CommonHelper.print(sb.toString(), true, display, parent);
	            } else if (c == cmd_next) {     
	            	if (paged.getTotalPage() > 1) {
	            		if (paged.hasNext()) {

			                // A loading screen is shown while the page is fetched. Afterwards the
			                // form is shown again and rebuilt so the title counter and commands
			                // match the new page.
			                CommonHelper.displayLoading(display);
			                CommonHelper.startLoadingAnimation();
			                if (paged.next()) {
			                	text = CommonHelper.getPrintableContext(paged.getCurrentPageContent());
			                	si.setText(text);
			                } else { 
			                    CommonHelper.displayAlert(
			                            display,
			                            LocalizationSupport
			                                    .getMessage("pagenomore"),
			                            AlertType.ERROR, this);
			                }
			                CommonHelper.stopLoadingAnimation();

			                 display.setCurrent(this); 
			                prepareLayout(); 
	            		} else {

		                    CommonHelper.displayAlert(
		                            display,
		                            LocalizationSupport
		                                    .getMessage("pagenomore"),
		                            AlertType.ERROR, this);
		                }
	            	}
            
	            } else if (c == cmd_prev) { 
	            	if (paged.getTotalPage() > 1) {
	            		if (paged.hasPrev()) {

			                CommonHelper.displayLoading(display);
			                CommonHelper.startLoadingAnimation();
			                // Same steps as next page, moving backwards.
			                if (paged.prev()) {
			                	text = CommonHelper.getPrintableContext(paged.getCurrentPageContent());
			                	si.setText(text);
			                } else { 
			                    CommonHelper.displayAlert(
			                            display,
			                            LocalizationSupport
			                                    .getMessage("pagenomore"),
			                            AlertType.ERROR, this);
			                }
			                CommonHelper.stopLoadingAnimation();

			                 display.setCurrent(this); 
			                prepareLayout(); 
	            		} else {

		                    CommonHelper.displayAlert(
		                            display,
		                            LocalizationSupport
		                                    .getMessage("pagenomore"),
		                            AlertType.ERROR, this);
		                } 
	            	}
	            } else if (c == cmd_rebet) { 
	            	Object obj = paged.getCurrentObject();
	            	if (obj != null) {
		            	ReceiptInfo ri = (ReceiptInfo) obj;
		            	BetFormInterface betForm; 
		            	// Input containing any of the listed markers is reopened in BetFormL3, and
		            	// all other input in BetForm; both are given this form's parent rather
		            	// than this form.
		            	if (ri.input.indexOf("*#83") > -1 || ri.input.indexOf("*#810") > -1) {
		            		betForm = new BetFormL3(midlet, display, parent, ri.curr); 
		            	} else if (ri.input.indexOf("*#93") > -1)  {
		            		betForm = new BetFormL3(midlet, display, parent, ri.curr);
		            	} else {
		            		betForm = new BetForm(midlet, display, parent, ri.curr);
		            	}
		            	betForm.initRebet(ri.input, ri.playerId);
	            	}
	            } else if (c == cmd_void) {
	            	if (paged.getCurrentObject() != null && paged.getCurrentObject() instanceof ReceiptInfo) {
	            		ReceiptInfo ri = (ReceiptInfo) paged.getCurrentObject();
	            		// Only receipts with status 1 can be voided. For these, the password field
	            		// is added, cleared and focused, and the confirm command appears.
	            		if (ri.status == 1) {
			            	CommonHelper.emptyOrAppend(this, txtPassword);
			            	txtPassword.setString("");
		                     display.setCurrentItem(txtPassword);  
		                    this.addCommand(cmd_void_confirm); 
		                     
	            		}
	            	}
	            } else if (c == cmd_void_confirm) {
	            	String password = txtPassword.getString();
	
	            	
	            	// A mismatch shows an alert over this form, and the void does not start.
	            	if (SettingManager.password.equals(password)) {
	            		ReceiptInfo ri = (ReceiptInfo) paged.getCurrentObject();
	            		voidReceipt(ri);
	            	} else {
	            		CommonHelper.displayAlert(display, LocalizationSupport.getMessage("void.message.invalidpassword"), AlertType.ERROR, this);
	            	}
	            } else if (c == cmd_phoneno) { 
	                showPhoneNo(-1);
	                
	            } else if (c == cmd_sms) { 
	            	String phoneNumber = txtPhone.getString();
	            	// The length is checked against inclusive bounds; for example, with min 8 and
	            	// max 12, a 7-digit number is rejected. Non-empty page text is also required.
	            	if (phoneNumber.length() >= SettingManager.phoneLengthMin 
	            			&& phoneNumber.length() <= SettingManager.phoneLengthMax 
	            			&& !CommonHelper.isStringNullOrEmpty(text)) { 
	            		ReceiptInfo ri = (ReceiptInfo) receiptInfos.elementAt(0);
	            		appendRemarks(ri, txtPhone.getString(), text); 
	            	} else {
	            		CommonHelper.displayAlert(display, LocalizationSupport.getMessage("receipt.sms.invalidNumber"), AlertType.ERROR, this);
	            	}
	            } else if (c == cmd_del) {

					if (txtPhone.getString().length() > 0) {

						// Removes the last character, so "0123" becomes "012"; checkBackOrDelete
						// then restores Back once the field is empty.
						txtPhone.setString(txtPhone.getString().substring(0,
								txtPhone.getString().length() - 1));
					}
      
					checkBackOrDelete();
				}
            }
    	} catch (Exception ex) {
    		// Any failure in a command is reported as an alert whose next screen is parent, so the
    		// user leaves this form.
    		ex.printStackTrace();
            CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, parent);
    	}
    }
    
    // There is only 1 receipt info
    public void voidReceipt(ReceiptInfo pri) {
		// The anonymous action holds the form and receipt and registers itself as the callback of
		// an ActionForward confirmation; its run method performs the void.
		new ActionForward.Action() {
			PagedDisplayTextForm form;
			ReceiptInfo receiptInfo;

			public void init(PagedDisplayTextForm form, ReceiptInfo receiptInfo) {
				this.form = form;
				this.receiptInfo = receiptInfo;
				new ActionForward(midlet, display, form,
						LocalizationSupport.getMessage("command.void"),
						this, AlertType.CONFIRMATION);
			}

			public void run(ActionForward actionForward, Object param) {
				// The void request runs on a new thread while a processing screen is shown, and
				// each outcome of the request ends with parent as the current screen.
				CommonHelper.displayProcessing(display);

				new Thread(new Runnable() {

					public void run() {
						try {
							VoidedTransactionPK voidedTrnPK = null;
							ReceiptServerProxy rsp = new ReceiptServerProxy();

							BetRefInfo betRefInfo = null;

							if (receiptInfo != null) {
								// VoidBet returns a key for the voided transaction; null means the
								// void failed, and an error alert is shown instead.
								voidedTrnPK = rsp.VoidBet(
										SettingManager.token,
										receiptInfo.playerId, receiptInfo.strpid);

								if (voidedTrnPK != null) {
									betRefInfo = rsp
											.GetVoidedBetRefInfo(
													SettingManager.token,
													voidedTrnPK);

									// A voided receipt is printed only when the bet reference came
									// back and the printer flag is on.
									if (betRefInfo != null
											&& SettingManager.printerOnFlag) {
										String receiptPrintOut = GeneralUtil
												.buildFormattedStrForBluetoothPrinter(
														GeneralUtil.betRefInfo2RebetObj(betRefInfo),
														true);
										CommonHelper.print(receiptPrintOut,
												false, display, parent);
									}

									// Marks the receipt in memory and replaces receiptInfos with
									// receipt data built from the server reply.
									receiptInfo.remark = "Cancelled";
								
									receiptInfos = GeneralUtil
											.betRefInfo2ReceiptInfoObj(betRefInfo);

									display.setCurrent(parent);
								} else {
									CommonHelper
											.displayAlert(
													display,
													ServerMessageLocalizationSupport
															.getMessage(ReturnCodes.VoidBetFailure),
													AlertType.ERROR,
													parent);
									display.setCurrent(parent);
								}
							}
						} catch (Exception e) {
							CommonHelper.displayAlert(display,
									e.toString(), AlertType.ERROR,
									parent);
							display.setCurrent(parent);
						}
					}
				}).start();
			}
		}.init(this, pri);
    }
    
  
    
    public void keyPress (Object sender, int code) { 
    	// Codes -1 and -2 scroll the text item, -3 and -4 page back and forward through
    	// commandAction, and positive codes are typed as characters.
    	if (code == -1) {
    		si.Scroll(1); 
    	} else if (code == -2) {
    		si.Scroll(2); 
    	} else if (code == -3) {
    		commandAction(cmd_prev, null);
    	} else if (code == -4) {
    		commandAction(cmd_next, null);
    	} else if (code > 0 || code == -99 || code == -3 || code == -4) { 
    		if (code > 0) {
		    	// The phone field is capped at 16 characters; for example, code 55 appends '7'.
		    	if (txtPhone.getString().length() < 16) { 
		    		txtPhone.setString(txtPhone.getString() + (char) code);
		    	} 
				checkBackOrDelete();
    		}
    	}
    }    
    
    public void showPhoneNo (int liOldCode) {
    	// The phone entry form calls selected when a number is accepted, and the text is then
    	// copied back and the screen rebuilt so the SMS and Delete commands appear. backActivated
    	// does nothing, so cancelling leaves the number unchanged.
    	ptff = new PhoneTextFieldForm(midlet, display, this, new NavigationListener() {
					  Displayable successForm;
					  Displayable errorForm;
					  Display display;

					  public NavigationListener init(
							  Display display,
							  Displayable successForm
							  ) {
						  this.successForm = successForm;
						  this.errorForm = errorForm;
						  this.display = display;
						  return this;
					  }

					  public void backActivated() {
					  }
					
					  public void selected() {
						  
						txtPhone.setString(ptff.getText());
						  prepareLayout();   
						  checkBackOrDelete();
					  }
				}.init(display, this)); 
		ptff.init();
    }
    
    public void checkBackOrDelete() {
        // Rebuilds only when the Back/Delete choice flips, so typing more characters does not
        // rebuild the form on every key.
        if (txtPhone.getString().length() == 0) {
            if (!backOrDelete) {
                backOrDelete = true;
                prepareLayout();
            }
        } else {
            if (backOrDelete) {
                backOrDelete = false;
                prepareLayout();
            }
        }
    }
    
    public void appendRemarks(ReceiptInfo poReceiptInfo, String piPhoneNo, String psContent) {
    	// Shows an SMS confirmation through ActionForward; its run method sends the SMS and records
    	// the number with ReceiptSmsTask, as ReceiptForm does, and then returns to this form.
    	new ActionForward.Action() {
			PagedDisplayTextForm form;

			public void init(PagedDisplayTextForm form, ReceiptInfo receiptInfo, String phoneNo, String content) {
				this.form = form;
				new ActionForward(midlet, display, form,
						LocalizationSupport.getMessage("command.sms"),
						this, AlertType.CONFIRMATION);
			}

			public void run(ActionForward actionForward, Object param) {
				new ReceiptSmsTask(midlet, display).init(form, poReceiptInfo, piPhoneNo, psContent);
			}
		}.init(this, poReceiptInfo, piPhoneNo, psContent);
    }
}
