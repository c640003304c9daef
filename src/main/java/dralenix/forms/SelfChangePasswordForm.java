/*
 * Collects a new password and its confirmation. The constructor sets only the title and the
 * listener; init() calls buildLayout, which adds the commands and items, and shows the form, so
 * init() runs once per form. Send starts a SelfChangePasswordTask with the parent as the error
 * screen and this form as the success screen.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SelfChangePasswordForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;	
	Display display;
	Displayable parent;
	MIDlet midlet;
	/**
	 * Both fields are masked and hold up to 30 characters.
	 */
	TextField txtConfirmPassword = new TextField(LocalizationSupport.getMessage("confirmpassword"),"",30,TextField.PASSWORD);
	TextField txtNewPassword = new TextField(LocalizationSupport.getMessage("newpassword"),"",30,TextField.PASSWORD);
	protected StringItem  txtUserId;

	boolean isSelf = false;
	public SelfChangePasswordForm(MIDlet midlet,Display display,Displayable _parent)
	{
		super("");	
		this.setTitle(LocalizationSupport.getMessage("otherfunc.changepassword"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;	    
		this.setCommandListener(this);
	    
	}
	
	
	/**
	 * Appends on every call, so calling it more than once duplicates the commands and items.
	 */
	public void buildLayout() {
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand( cmd_ok );
		addCommand( cmd_back );
		txtUserId = new StringItem("","");
		this.append(txtUserId);
		this.append(txtNewPassword);
		this.append(txtConfirmPassword);
	}
	public void init()
	{
		buildLayout();
		display.setCurrent(this);
	}
	
	public void commandAction(Command c,Displayable d)
	{
   		if(c!=null && c==cmd_back){
   			display.setCurrent(parent);
   		}
   		else
   		if(c!=null && c==cmd_ok){
   			update();
   		}
	}
	
	/**
	 * Each Send starts a new task thread and does not wait for it.
	 */
	public void update()
	{
		new SelfChangePasswordTask(this).init(parent,this);
	}

}
