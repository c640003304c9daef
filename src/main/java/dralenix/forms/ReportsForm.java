/*
 * Shows a two-entry menu for reports and strike. Picking an entry opens WinLossDetailReportForm or
 * StrikeForm with this list as its parent, and Back returns to the parent.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReportsForm extends ListForm {

	public ReportsForm(MIDlet midlet,Display display,Displayable parent)
	  {
	      Vector listItems = new Vector();
	      // The second ListItem argument is the type that commandAction switches on: 4 for reports
	      // and 5 for strike.
	      listItems.addElement(new ListItem(0,4,"mainfunc.reports","/reports.png")); 
	      listItems.addElement(new ListItem(0,5,"mainfunc.strike","/star.png")); 
	      
	      super.init(midlet,display,parent,LocalizationSupport.getMessage("mainfunc.others"),listItems,false,true,false,"");      
	  }
	
		/**
		 * The list is already built by the constructor, so this only shows it.
		 */
		public void init()
		{
			super.display.setCurrent(this);
		}

		/**
		 * Any command other than Back counts as a selection; the selected index looks up listItems
		 * directly, so list order must match. Types other than 4 and 5 do nothing.
		 */
		public void commandAction(Command c,Displayable d)
	  {
	      if(c==super.cmd_back)
	      {
	          super.display.setCurrent(super.parent);
	      }
	      else
	      {
	          int index = getSelectedIndex();
	          ListItem item =(ListItem)super.listItems.elementAt(index);
	          switch(item.type)
	          {
		          case 4:
		        	  WinLossDetailReportForm reportForm = new WinLossDetailReportForm(super.midlet,super.display,this);
		        	  reportForm.init();
		        	  break;
		          case 5:
		        	  StrikeForm strikeForm = new StrikeForm(super.midlet,super.display,this);
		        	  strikeForm.init();
		        	  break;
	          }
	          
	          
	         
	      }
	  }
	  


}
