/*
 * The texts of the server's return codes (dralenix.objects.ReturnCodes), one table per language,
 * read from /dralenix/res/server_<lang>.txt in the same format as the screen texts, with the code
 * as the key ("0=..."). A code the table lacks gives the table's "unknown" text followed by the
 * code, e.g. "Server error 12".
 */
package dralenix.res;

import java.util.Hashtable;

public class ServerMessageLocalizationSupport {

    private static Hashtable messages = null;

    public static void initLocalizationSupport(String lang) {
        messages = LocalizationSupport.loadTable("/dralenix/res/server_"
                + LocalizationSupport.checkLanguage(lang) + ".txt");
    }

    public static String getMessage(int code) {
        if (messages == null)
            initLocalizationSupport("en-GB");
        String text = (String) messages.get(String.valueOf(code));
        if (text == null) {
            String unknown = (String) messages.get("unknown");
            if (unknown == null)
                unknown = "Server error";
            return unknown + " " + code;
        }
        return text;
    }
}
