/*
 * Shows a picked player's user id and status and offers block or unblock. init() opens a
 * PlayerListForm; a selection adds the name to the title, shows this form and calls initForm with
 * the player id. initForm starts a UserStatusLoader, which fills both labels and adds the one
 * action command that fits. Block and unblock start a StatusUpdateTask with the matching
 * UserStatus action.
 */
package dralenix.forms;

import dralenix.common.UserStatus;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class StatusUpdateForm extends Form implements CommandListener {
	private Command cmd_back;
	/**
	 * Created but not added here; UserStatusLoader adds at most one of these depending on the
	 * loaded status.
	 */
	Command cmd_block;
	Command cmd_unblock;	
	Display display;
	Displayable parent;
	MIDlet midlet;
	protected StringItem txtUserId;
	protected StringItem txtCurrenStatus;
	PlayerListForm plf = null;
	/**
	 * Holds the player id set by initForm, not the name shown in the title.
	 */
	String selectedUserId = "";
	public StatusUpdateForm(MIDlet midlet,Display display,Displayable _parent)
	{
		super("");	
		this.setTitle(LocalizationSupport.getMessage("otherfunc.changeuserstatus"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;	    
		cmd_block = new Command(LocalizationSupport.getMessage("status_actionblock"), Command.ITEM, 0);
		cmd_unblock = new Command(LocalizationSupport.getMessage("status_actionunblock"), Command.ITEM, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand( cmd_back );
		txtUserId = new StringItem(LocalizationSupport.getMessage("login.username") + ":","");
		this.append(txtUserId);
		txtCurrenStatus = new StringItem(LocalizationSupport.getMessage("userstatus") + ":","");
		this.append(txtCurrenStatus);
		this.setCommandListener(this);
	    
	}
	
	
	public void init()
	{
		plf = new PlayerListForm(midlet,display,this, new NavigationListener(){
			Displayable successForm;
			Displayable errorForm;
			Display display;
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
						StatusUpdateForm.this.setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name );
						display.setCurrent(successForm);
						// Loads by player id, while the title shows the player's name.
						initForm(plf.selectedPlayer.id);						
					}
					else{
						display.setCurrent(errorForm);
					}
				}
			}
		}.init(display,this,parent),this.getTitle());
		plf.init(false, true);
	}
	
	/**
	 * Block and unblock can only arrive once UserStatusLoader has added them.
	 */
	public void commandAction(Command c,Displayable d)
	{
   		if(c!=null && c==cmd_back){
   			display.setCurrent(parent);
   		}
   		else
   		if(c!=null && c==cmd_block){
   			update(UserStatus.BlockAction);
   		}
   		else
   		if(c!=null && c==cmd_unblock){
   			update(UserStatus.UnblockAction);
   		}
	}
	
	public void update(String action)
	{
		new StatusUpdateTask(this).init(parent,this,action);
	}
	/**
	 * Stores the id before starting the loader thread, which then refreshes the labels and
	 * commands.
	 */
	public void initForm(String userId) {
		this.selectedUserId = userId;
		new UserStatusLoader(this).init(parent,this,userId);
	}

}
