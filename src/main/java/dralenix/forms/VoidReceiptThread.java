/*
 * Voids one receipt on a background thread and rewrites the owning ReceiptForm from the result.
 * init stores the target and starts the thread; run shows a loading screen, calls
 * FDManager.voidReceipt with the receipt id and, on success, replaces the form's receipts with a
 * status 2 entry built from the reply and switches the form to purchase layout.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.VoidReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class VoidReceiptThread extends Thread {
    
    Displayable parent;
    ReceiptInfo pri;
    private final ReceiptForm owner;
    
    VoidReceiptThread(ReceiptForm owner) {
        this.owner = owner;
        pri = null;
    }
    
    public Thread init(Displayable _parent, ReceiptInfo pri) {
        this.parent = _parent;
        this.pri = pri;
        start();
        return this;
    }
    
    public void run() { 
        try {
            CommonHelper.displayLoading(owner.display);
            CommonHelper.startLoadingAnimation();
            // The animation is stopped right after this call; the catch block stops it again for
            // exceptions thrown before that point.
            VoidReturnResult result = FDManager.voidReceipt(pri.id);
            CommonHelper.stopLoadingAnimation();
            
            if (result != null && result.isSuccess()) { 
                owner.formType = 1; // print mode
                ReceiptInfo ri = new ReceiptInfo();
                ri.id = pri.id;
                ri.status = 2;
                ri.output = result.message;
                ri.curr = result.curr;
                ri.playerId = result.playerId;
                ri.input = result.input;

                // The owner's Vector is emptied and refilled in place and the original object's
                // output is updated too, so holders of either one see the voided text.
                owner.receiptInfos.removeAllElements();
                owner.receiptInfos.addElement(ri);
                pri.output = ri.output;

                owner.resetAll();
                CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("void.message.success"), AlertType.INFO, this.parent);
            } else if (result != null) {
                CommonHelper.handleError(owner.midlet, owner.display, parent, result);
            } else {
                CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("error.unknown"), AlertType.ERROR, parent);
            }
        } catch (Exception ex) {
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, parent);
        }
    }
}
