/*
 * Sends a receipt's text by SMS on a background thread, records the phone number on the receipt
 * at the server (FDManager.appendRemark), tells the user, and returns to the receipt screen.
 * ReceiptForm creates it from itself; PagedDisplayTextForm passes its MIDlet and Display.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

class ReceiptSmsTask extends Thread {
	MIDlet midlet;
	Display display;
	Displayable form;
	ReceiptInfo receiptInfo;
	String phoneNumber;
	String content;

	ReceiptSmsTask(ReceiptForm owner) {
		this(owner.midlet, owner.display);
	}

	ReceiptSmsTask(MIDlet midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
	}

	/**
	 * Starts the thread at once; form is the receipt screen that every outcome returns to.
	 */
	public Thread init(Displayable form, ReceiptInfo receiptInfo, String phoneNumber, String content) {
		this.form = form;
		this.receiptInfo = receiptInfo;
		this.phoneNumber = phoneNumber;
		this.content = content;
		start();
		return this;
	}

	public void run() {
		try {
			CommonHelper.displayLoading(display);
			CommonHelper.startLoadingAnimation();
			if (!CommonHelper.SendSMS(phoneNumber, content)) {
				CommonHelper.stopLoadingAnimation();
				CommonHelper.displayAlert(display, LocalizationSupport.getMessage("receipt.sms.sendFailed"), AlertType.ERROR, form);
				return;
			}
			ReturnResult result = FDManager.appendRemark(receiptInfo.id, phoneNumber);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				CommonHelper.displayAlert(display, LocalizationSupport.getMessage("receipt.sms.sentSuccessfully"), AlertType.INFO, form);
			} else {
				CommonHelper.handleError(midlet, display, form, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, form);
		}
	}
}
