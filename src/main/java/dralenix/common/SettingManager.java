/*
 * Keeps the logged-in user's session state in static fields and reads and writes saved preferences
 * through PersistentSettingManager under fixed string keys. Session fields are filled from a
 * UserDefaultSetting by initDefaultUserSetting and reset by clear. Each saved-setting getter and
 * setter builds a new PersistentSettingManager, so nothing is cached here and every read goes back
 * to the store. Integer and boolean settings are saved as decimal strings and parsed back with
 * Integer.parseInt, and each getter passes a default string to getValue.
 */
package dralenix.common;

import dralenix.objects.CurrencyInfo;
import dralenix.objects.DeviceInfo;
import dralenix.objects.KeyValuePair;
import dralenix.objects.SecurityToken;
import dralenix.objects.UserDefaultSetting;

import java.util.Vector;

public class SettingManager {
	public static String userName;
	public static String userType = "";
	public static String pin;
	public static String password;
	public static String tickerMessage = "- Empty -";
	public static String language;
	public static SecurityToken token;
	public static boolean expired = false;
	public static boolean showPin = false;
	public static boolean isSimulation = false;
	public static String version;
	public static String defaultPin;
	public static String companyName = "";
	public static String configUrl;
	public static String downloadUrl;
	public static String selectedCurrency = "";
	public static String jackpotUrl;

	public static int passwordLengthMax = 15;
	public static int passwordLengthMin = 4;
	public static int phoneLengthMin = 8;
	public static int phoneLengthMax = 13;
	public static boolean fillInTestLogin = true;
	/** Prints a voided receipt after a void from the paged receipt view. */
	public static boolean printerOnFlag = true;

	/**
	 * The three lists are reached only through their getters and setters and are set back to null
	 * by clear.
	 */
	private static Vector agentInfos = null;
	private static Vector currencies = null;
	private static Vector playerInfos = null;
	
	/**
	 * Resets the login and session fields to empty strings and the lists to null. It leaves
	 * expired, showPin, selectedCurrency, companyName and every saved setting as they were, and it
	 * sets tickerMessage to "" rather than its initial "- Empty -".
	 */
	public static void clear(){
		language = "";
		token = null;
		userName = "";
		pin = "";
		password = "";
		userType = "";
		tickerMessage = "";
		playerInfos = null;
		agentInfos = null;
		currencies = null;
	}
	
	
	/**
	 * Builds the printer from the saved address and name keys, passing "" as the default for both.
	 */
	public static DeviceInfo getDefaultPrinterInfo() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return new DeviceInfo(settingMgr.getValue("printer.address", ""),
		        settingMgr.getValue("printer.name", ""));
	}

	/**
	 * Writes both printer keys in one setValues call with a vector of pairs; info must not be null
	 * because its fields are read directly.
	 */
	public static void setDefaultPrinterInfo(DeviceInfo info) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		Vector keyValuePairs = new Vector();
		keyValuePairs.addElement(new KeyValuePair("printer.address", info.address));
		keyValuePairs.addElement(new KeyValuePair("printer.name", info.name));
		settingMgr.setValues(keyValuePairs);
	}

	public static Vector getAgentInfos() {
		return agentInfos;
	}

	public static void setAgentInfos(Vector pis) {
		agentInfos = pis;
	}

	public static Vector getPlayerInfos() {
		return playerInfos;
	}

	public static void setPlayerInfos(Vector pis) {
		playerInfos = pis;
	}

	public static Vector getCurrencyInfos() {
		return currencies;
	}

	public static void setCurrencyInfos(Vector cs) {
		currencies = cs;
	}

	/**
	 * Returns the currency names with "All" first, for example {"All", "USD", "EUR"} for two
	 * currencies, but a zero-length array, not {"All"}, when the list is null or empty.
	 */
	public static String[] getCurrencyStringArrays() {
		if (currencies == null
		        || (currencies != null && currencies.isEmpty()))
			return new String[0];
		// The array has one extra slot so "All" sits at index 0 and currency i moves to index i +
		// 1.
		String[] currs = new String[currencies.size() + 1];
		currs[0] = "All";
		for (int i = 0; i < currencies.size(); i++)
			currs[i + 1] = ((CurrencyInfo) currencies.elementAt(i)).name;
		return currs;
	}

	/**
	 * A null argument changes nothing; otherwise the three lists, userType and tickerMessage are
	 * replaced by the references held in uds.
	 */
	public static void initDefaultUserSetting(UserDefaultSetting uds) {
		if (uds != null) {
			setAgentInfos(uds.agentInfos);
			setPlayerInfos(uds.playerInfos);
			setCurrencyInfos(uds.currencyInfos);
			userType = uds.userType;
			tickerMessage = uds.tickerMessage;
		}
	}

	/**
	 * The mode is saved as a decimal string with "1" as the default; a saved value that is not an
	 * integer makes parseInt throw NumberFormatException.
	 */
	public static int getPrintMode() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return Integer.parseInt(settingMgr.getValue("printer.mode", "1"));
	}

	public static void setPrintMode(int mode) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("printer.mode", String.valueOf(mode));
	}

	public static int getAutoPrintMode() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return Integer.parseInt(settingMgr.getValue("printer.autoprint", "1"));
	}

	public static void setAutoPrintMode(int mode) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("printer.autoprint", String.valueOf(mode));
	}

	public static String getDefaultBetString() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("default.betString", "");
	}

	public static void setDefaultBetString(String betString) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("default.betString", betString);
	}

	public static String getDefaultBetStringL3() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("default.betStringL3", "");
	}

	public static void setDefaultBetStringL3(String betString) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("default.betStringL3", betString);
	}

	public static String getLastBetString() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("last.betString", "");
	}

	public static void setLastBetString(String betString) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("last.betString", betString);
	}

	public static String getLastBetClientID() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("last.betStringClientID", "");
	}

	public static void setLastBetClientID(String betString) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("last.betStringClientID", betString);
	}

	public static String getBetStringClip() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("betString.clip", "");
	}

	public static void setBetStringClip(String betString) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("betString.clip", betString);
	}

	public static String getLoginUserName() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("login.username", "");
	}

	public static void setLoginUserName(String userName) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("login.username", userName);
	}

	public static int getLastPageNo() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return Integer.parseInt(settingMgr.getValue("last.pageno", "0"));
	}

	public static void setLastPageNo(int pageNo) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("last.pageno", String.valueOf(pageNo));
	}

	/**
	 * Only a saved 1 reads as true; 0, the default and any other integer read as false.
	 */
	public static boolean getRememberPassword() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		int v = Integer.parseInt(settingMgr.getValue("remember.password", "0"));
		return v == 1;
	}

	/**
	 * Maps true to 1 and false to 0, matching the single value getRememberPassword treats as true.
	 */
	public static void setRememberPassword(boolean rmb) {
		int rp = 0;
		if (rmb)
			rp = 1;
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("remember.password", String.valueOf(rp));

	}

	public static String getSavedPassword() {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		return settingMgr.getValue("saved.password", "");
	}

	public static void setSavedPassword(String password) {
		PersistentSettingManager settingMgr = new PersistentSettingManager();
		settingMgr.setValue("saved.password", password);
	}
}
