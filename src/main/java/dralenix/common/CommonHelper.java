/*
 * Static helpers shared by the screens: alerts, the loading and processing screens, printing to
 * the default Bluetooth printer, SMS, system update, exit confirmation, and small text, number and
 * date helpers. Alerts stay on screen until dismissed and then show the screen given as next.
 */
package dralenix.common;

import dralenix.forms.ConformationForm;
import dralenix.forms.LoadingAnimation;
import dralenix.objects.DeviceInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class CommonHelper {

    /**
     * Created on the first displayLoading and shown again by every later one.
     */
    private static LoadingAnimation loadingAnimation = null;

    private static Random random = new Random(System.currentTimeMillis());

    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isStringNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Every part between separators, empty ones included: "1#2" gives "1" and "2", "1##2" gives
     * "1", "" and "2", and "" gives one empty part.
     */
    public static String[] Split(String text, String separator) {
        if (text == null)
            return new String[0];
        if (isStringNullOrEmpty(separator))
            return new String[] { text };
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Replaces every occurrence of from, left to right; text added by to is not searched again.
     */
    public static String replace(String text, String from, String to) {
        if (text == null || isStringNullOrEmpty(from))
            return text;
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(from, start)) != -1) {
            sb.append(text.substring(start, index));
            sb.append(to);
            start = index + from.length();
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    /**
     * The prefix, then the current time in base 36, then random letters and digits, cut to
     * exactly length characters.
     */
    public static String generateUID(String prefix, int length) {
        StringBuffer sb = new StringBuffer();
        if (prefix != null)
            sb.append(prefix);
        sb.append(Long.toString(System.currentTimeMillis(), 36).toUpperCase());
        while (sb.length() < length)
            sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        sb.setLength(length);
        return sb.toString();
    }

    /**
     * Rounded to two decimals without trailing zeros: 12.5 gives "12.5", 100 gives "100".
     */
    public static String formatDouble(double value) {
        String text = formatDouble2(value);
        if (text.endsWith(".00"))
            return text.substring(0, text.length() - 3);
        if (text.endsWith("0"))
            return text.substring(0, text.length() - 1);
        return text;
    }

    /**
     * Rounded to exactly two decimals: 40 gives "40.00", -3.5 gives "-3.50".
     */
    public static String formatDouble2(double value) {
        long cents = (long) Math.floor(Math.abs(value) * 100 + 0.5);
        StringBuffer sb = new StringBuffer();
        if (value < 0 && cents > 0)
            sb.append('-');
        sb.append(cents / 100);
        sb.append('.');
        long fraction = cents % 100;
        if (fraction < 10)
            sb.append('0');
        sb.append(fraction);
        return sb.toString();
    }

    /**
     * "yyyy-MM-dd", the form the server takes; no date gives "" (no filter).
     */
    public static String getDateString(Date date) {
        if (date == null)
            return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) + "-" + twoDigits(cal.get(Calendar.MONTH) + 1) + "-"
                + twoDigits(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTimeString(Date date) {
        if (date == null)
            return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getDateString(date) + " " + twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                + twoDigits(cal.get(Calendar.MINUTE)) + ":" + twoDigits(cal.get(Calendar.SECOND));
    }

    private static String twoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    public static void displayAlert(Display display, String message, AlertType type, Displayable next) {
        Alert alert = new Alert(getAlertTitle(type), message, null, type);
        alert.setTimeout(Alert.FOREVER);
        // setCurrent(alert, next) takes neither a missing screen nor another alert as next; the
        // alert alone returns to the screen shown before it.
        if (next == null || next instanceof Alert)
            display.setCurrent(alert);
        else
            display.setCurrent(alert, next);
    }

    public static void displayAlert(Display display, Displayable next, String message, AlertType type) {
        displayAlert(display, message, type, next);
    }

    /**
     * Shows the alert over the current screen, which comes back once it is dismissed.
     */
    public static void displayAlert2(Display display, String message, AlertType type) {
        displayAlert(display, message, type, display.getCurrent());
    }

    public static void displayUnknowErrorAlert(Display display, Displayable next) {
        displayAlert(display, LocalizationSupport.getMessage("error.unknown"), AlertType.ERROR, next);
    }

    /**
     * An error alert with the server's message for the result's status, or the unknown-error
     * message when there is no result.
     */
    public static void handleError(MIDlet midlet, Display display, Displayable next, ReturnResult result) {
        if (result == null) {
            displayUnknowErrorAlert(display, next);
        } else {
            displayAlert(display, ReturnCodes.getStatusMessage(result.status), AlertType.ERROR, next);
        }
    }

    private static String getAlertTitle(AlertType type) {
        if (type == AlertType.ERROR)
            return LocalizationSupport.getMessage("alert.error");
        if (type == AlertType.WARNING)
            return LocalizationSupport.getMessage("alert.warning");
        return LocalizationSupport.getMessage("alert.info");
    }

    public static synchronized void displayLoading(Display display) {
        if (loadingAnimation == null)
            loadingAnimation = new LoadingAnimation(display);
        // The title follows the language chosen since the canvas was made.
        loadingAnimation.setTitle(LocalizationSupport.getMessage("loading.title"));
        display.setCurrent(loadingAnimation);
    }

    public static void startLoadingAnimation() {
        if (loadingAnimation != null)
            loadingAnimation.start();
    }

    public static void stopLoadingAnimation() {
        if (loadingAnimation != null)
            loadingAnimation.running = false;
    }

    /**
     * A screen without commands saying that the request is being processed; the caller replaces
     * it when the work is done.
     */
    public static void displayProcessing(Display display) {
        Form form = new Form(LocalizationSupport.getMessage("processing.title"));
        form.append(new StringItem("", LocalizationSupport.getMessage("processing.message")));
        form.append(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        display.setCurrent(form);
    }

    /**
     * The text as it is shown, printed and sent: "" for none, line breaks as "\n".
     */
    public static String getPrintableContext(String text) {
        if (text == null)
            return "";
        return replace(text, "\r\n", "\n");
    }

    /**
     * Appends the item unless the form already holds it.
     */
    public static void emptyOrAppend(Form form, Item item) {
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) == item)
                return;
        }
        form.append(item);
    }

    public static boolean print(String text, boolean tellResult, Display display, Displayable next) {
        return print(text, tellResult, false, display, next);
    }

    /**
     * Sends the text to the default printer over Bluetooth SPP, in the saved print size unless
     * useDefaultFont. Returns whether it printed; a missing printer or a failure is always told,
     * success only with tellResult.
     */
    public static boolean print(String text, boolean tellResult, boolean useDefaultFont, Display display,
            Displayable next) {
        DeviceInfo printer = SettingManager.getDefaultPrinterInfo();
        if (isStringNullOrEmpty(printer.address)) {
            displayAlert(display, LocalizationSupport.getMessage("printersetup.noprinter"), AlertType.ERROR, next);
            return false;
        }
        StreamConnection connection = null;
        OutputStream os = null;
        try {
            connection = (StreamConnection) Connector.open("btspp://" + printer.address + ":1");
            os = connection.openOutputStream();
            if (!useDefaultFont)
                os.write(getSizeCommand(SettingManager.getPrintMode()));
            os.write(getPrintableContext(text).getBytes("UTF-8"));
            os.write('\n');
            if (!useDefaultFont)
                os.write(getSizeCommand(0));
            os.flush();
        } catch (Exception ex) {
            displayAlert(display, LocalizationSupport.getMessage("print.failed") + "\n" + ex.toString(),
                    AlertType.ERROR, next);
            return false;
        } finally {
            // The printer takes one connection per port, so both are closed after every print.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
        if (tellResult)
            displayAlert(display, LocalizationSupport.getMessage("print.success"), AlertType.INFO, next);
        return true;
    }

    /**
     * The printer's character size command, ESC ! n: mode 1 (medium) doubles the height, mode 2
     * (big) the height and width, and mode 0 or any other value is the normal size.
     */
    private static byte[] getSizeCommand(int mode) {
        byte size = 0x00;
        if (mode == 1)
            size = 0x10;
        else if (mode == 2)
            size = 0x30;
        return new byte[] { 0x1B, 0x21, size };
    }

    /**
     * Hands the message to the phone's SMS device; true when it was sent.
     */
    public static boolean SendSMS(String phoneNumber, String text) {
        Exception error = com.ebms.midp.mpos.MPOSSMSTool.sendMPOSMessage("sender", phoneNumber, "", text, null);
        return error == null;
    }

    /**
     * Asks the device to open the download address; when the device says the MIDlet must end
     * first, it ends.
     */
    public static void systemUpdate(MIDlet midlet, Display display, Displayable d) {
        try {
            if (midlet.platformRequest(SettingManager.downloadUrl))
                midlet.notifyDestroyed();
        } catch (ConnectionNotFoundException ex) {
            displayAlert(display, ex.toString(), AlertType.ERROR, d);
        }
    }

    public static void showExitConfirmation(MIDlet midlet, Display display, Displayable d) {
        new ConformationForm(midlet, display, d).showExitConfirmation();
    }
}
