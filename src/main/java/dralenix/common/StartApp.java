package dralenix.common;

import dralenix.forms.LanguageForm;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: takes the JAD's settings, loads a default language and shows the language list.
 */
public class StartApp extends MIDlet {
	public static LanguageForm langform;
	/** Set by the bet screens. */
	public static boolean forceCheckSession = false;

	private Display display;

	protected void startApp() {
		if (display != null) // resumed after pauseApp
			return;
		display = Display.getDisplay(this);
		SettingManager.version = getAppProperty("ver");
		SettingManager.configUrl = getAppProperty("configUrl");
		SettingManager.downloadUrl = getAppProperty("downloadUrl");
		SettingManager.jackpotUrl = getAppProperty("jackpotUrl");
		LocalizationSupport.initLocalizationSupport("en-GB");
		ServerMessageLocalizationSupport.initLocalizationSupport("en-GB");
		langform = new LanguageForm(this, display);
		display.setCurrent(langform);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
