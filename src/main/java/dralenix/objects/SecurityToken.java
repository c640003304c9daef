/*
 * Holds token data as public strings, including expiry values; each field stays null until
 * assigned.
 */
package dralenix.objects;

public class SecurityToken {

  public String accessToken;

  public String tokenType;

  public String expiresIn;

  public String issued;

  public String expires;

  public String clientID;

  public String token2;

  public String refreshToken;


}
