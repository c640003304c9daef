/*
 * The texts of the screens, one table per language. initLocalizationSupport loads the table of
 * "zh-CN" or "en-GB" (any other code means "en-GB") from the class-path resource
 * /dralenix/res/messages_<lang>.txt: UTF-8 lines "key=value", "#" starting a comment line, and
 * "\n" inside a value meaning a line break. getMessage gives the key itself for a key the table
 * lacks, so a missing text shows up on screen instead of failing.
 */
package dralenix.res;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class LocalizationSupport {

    private static Hashtable messages = null;

    public static void initLocalizationSupport(String lang) {
        messages = loadTable("/dralenix/res/messages_" + checkLanguage(lang) + ".txt");
    }

    public static String getMessage(String key) {
        // Screens built before a language is chosen read the English table.
        if (messages == null)
            initLocalizationSupport("en-GB");
        String text = (String) messages.get(key);
        if (text == null)
            return key;
        return text;
    }

    /**
     * The language code of a table: "zh-CN", or "en-GB" for anything else.
     */
    static String checkLanguage(String lang) {
        if ("zh-CN".equals(lang))
            return "zh-CN";
        return "en-GB";
    }

    /**
     * Reads a "key=value" table from a class-path resource; a missing or unreadable resource
     * gives an empty table. Shared with ServerMessageLocalizationSupport.
     */
    static Hashtable loadTable(String resource) {
        Hashtable table = new Hashtable();
        InputStream is = LocalizationSupport.class.getResourceAsStream(resource);
        if (is == null)
            return table;
        StringBuffer content = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[512];
            int count;
            while ((count = reader.read(buffer, 0, buffer.length)) != -1)
                content.append(buffer, 0, count);
        } catch (Exception e) {
            return table;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

        String text = content.toString();
        int start = 0;
        // A byte order mark at the start of the file is not part of the first key.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF')
            start = 1;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1)
                end = text.length();
            String line = text.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);
            int sep = line.indexOf('=');
            if (line.startsWith("#") || sep < 1)
                continue;
            table.put(line.substring(0, sep).trim(), unescape(line.substring(sep + 1)));
        }
        return table;
    }

    /**
     * "\n" becomes a line break and "\\" a backslash; any other character stays as it is.
     */
    private static String unescape(String value) {
        if (value.indexOf('\\') == -1)
            return value;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(i + 1);
                if (next == 'n') {
                    sb.append('\n');
                    i++;
                    continue;
                } else if (next == '\\') {
                    sb.append('\\');
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
