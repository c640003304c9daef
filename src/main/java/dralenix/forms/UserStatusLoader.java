/*
 * Loads one user's status on a background thread and shows it on the owning StatusUpdateForm,
 * setting that form's action commands to match.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class UserStatusLoader extends Thread {
	private final StatusUpdateForm owner;
	Displayable errorForm;
	Displayable successForm;
	String UserId;
	int status;

	UserStatusLoader(StatusUpdateForm owner ) {
		this.owner = owner;
	}
	public Thread init(Displayable _parent,Displayable successForm,String userId)
	{
		this.errorForm = _parent;
		this.successForm = successForm;
		this.UserId = userId;
		// Starts the thread at once; successForm is the status form and errorForm is its parent.
		start();
		return this;
	}

	public void run()
	{

		try{
			CommonHelper.displayLoading(owner.display);
			CommonHelper.startLoadingAnimation();
			GetUserStatusReturnResult result = FDManager.getUserStatus(UserId);
			CommonHelper.stopLoadingAnimation();
			if(result != null && result.isSuccess()){
				// Both commands are removed first so that a reload leaves at most one action
				// command.
				owner.removeCommand(owner.cmd_unblock);
				owner.removeCommand(owner.cmd_block);
				owner.txtUserId.setText(result.UserId);
				// Status 1 shows freeze and adds no command; above 1 shows blocked and adds
				// unblock (e.g. 2); 0 or less shows normal and adds block.
				owner.txtCurrenStatus.setText(LocalizationSupport.getMessage("status_normal"));
				if(result.UserStatus == 1){
					owner.txtCurrenStatus.setText(LocalizationSupport.getMessage("status_freeze"));
				}
				else
				if(result.UserStatus > 1){
					owner.txtCurrenStatus.setText(LocalizationSupport.getMessage("status_blocked"));
					owner.addCommand(owner.cmd_unblock);
				}
				else{
					owner.addCommand(owner.cmd_block);
				}
				
				owner.display.setCurrent(successForm);
			}
			else{
				// A null result also comes here.
				CommonHelper.handleError(owner.midlet,owner.display,owner.parent,result);
			}
		}
		catch(Exception ex){
			CommonHelper.stopLoadingAnimation();
			CommonHelper.displayAlert(owner.display,ex.toString(),AlertType.ERROR,errorForm);
		}
	}
	

}
