/*
 * Base of the tasks that load a text answer from the server on a background thread, with the
 * loading screen meanwhile, and show it in a DisplayTextForm whose Back returns to successForm. A
 * failed answer goes through CommonHelper.handleError and an exception to an error alert, both
 * back to errorForm.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.TextReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

abstract class TextResultTask extends Thread {
	MIDlet midlet;
	Display display;
	Displayable errorForm;
	Displayable successForm;

	TextResultTask(MIDlet midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
	}

	/**
	 * Starts the thread at once; errorForm is the form's parent and successForm the form.
	 */
	public Thread init(Displayable _parent, Displayable successForm) {
		this.errorForm = _parent;
		this.successForm = successForm;
		start();
		return this;
	}

	/** The server call that gives the text. */
	abstract TextReturnResult load();

	/**
	 * The chosen currency; index 0 of the popup ("All") gives an empty code.
	 */
	static String currency(ChoiceGroup optCurrency) {
		if (optCurrency.getSelectedIndex() > 0)
			return optCurrency.getString(optCurrency.getSelectedIndex());
		return "";
	}

	public void run() {
		try {
			CommonHelper.displayLoading(display);
			CommonHelper.startLoadingAnimation();
			TextReturnResult result = load();
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess()) {
				DisplayTextForm txtForm = new DisplayTextForm(midlet, display, successForm, result.text);
				txtForm.init();
			} else {
				CommonHelper.handleError(midlet, display, errorForm, result);
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
