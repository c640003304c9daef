/*
 * Defaults the login returns: the agent, player and currency lists, the user type and the ticker
 * text the menu shows.
 */
package dralenix.objects;

import java.util.Vector;

public class UserDefaultSetting {
	public Vector agentInfos = new Vector(); // PlayerInfo
	public Vector playerInfos = new Vector(); // PlayerInfo
	public Vector currencyInfos = new Vector(); // CurrencyInfo
	public String userType;
	public String tickerMessage;
}
