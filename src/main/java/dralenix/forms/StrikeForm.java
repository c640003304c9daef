/*
 * Collects a date and currency for a strike search. init() opens a PlayerListForm; a selection
 * adds the player's name to the title and shows this form, and no selection returns to the parent.
 * Send starts a SearchStrikesTask with the parent as the error screen and this form as the success
 * screen.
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
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class StrikeForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;	
	Display display;
	Displayable parent;
	MIDlet midlet;
    protected DateField dateField;
    protected TextField txtBetType;
    protected ChoiceGroup optCurrency;
	
	PlayerListForm plf = null;
	
	public StrikeForm(MIDlet midlet,Display display,Displayable _parent)
	{
		super("");	
		this.setTitle(LocalizationSupport.getMessage("strike.title"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;	    
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand( cmd_ok );
		addCommand( cmd_back );
		
        // Defaults to today.
        dateField = new DateField("", DateField.DATE);
        dateField.setDate(new Date());
        append(dateField);
        
        txtBetType = new TextField(LocalizationSupport.getMessage("strike.drawtype"), "", 10, TextField.NUMERIC);
		
		// Currency names come from SettingManager.
		optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"),Choice.POPUP,SettingManager.getCurrencyStringArrays(),null); 
        append(optCurrency);
        
		
		this.setCommandListener(this);
	    
	}
	
	/**
	 * Must run before the form is used, because only this sets plf.
	 */
	public void init()
	{
		plf = new PlayerListForm(midlet,display,this, new NavigationListener(){
			Displayable successForm;
			Displayable errorForm;
			Display display;
			// Returns itself so the listener can be filled in inside the constructor call;
			// successForm is this form and errorForm is the parent.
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
						StrikeForm.this.setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name );
						display.setCurrent(successForm);
					}
					else{
						display.setCurrent(errorForm);
					}
				}
			}
		}.init(display,this,parent),this.getTitle());
		plf.init(true);
	}
	
	/**
	 * Back returns to the parent; Send runs the search.
	 */
	public void commandAction(Command c,Displayable d)
	{
   		if(c!=null && c==cmd_back){
   			display.setCurrent(parent);
   		}
   		else
   		if(c!=null && c==cmd_ok){
   			search();
   		}
	}
	
	/**
	 * Each Send starts a new SearchStrikesTask thread and does not wait for it.
	 */
	public void search()
	{
		new SearchStrikesTask(this).init(parent,this);
	}

}
