/*
 * Maps each server operation onto one round trip: a public method builds a flat array of keys and
 * values, call adds the operation to SettingManager.configUrl and passes SettingManager.token,
 * request encodes and posts the body, and parse splits the reply into Hashtables. The method then
 * copies fields out of the first record, through header, which sets status, and out of any later
 * records. Every lookup goes through get, getInt and getDouble, so a missing key reads as "", 0 or
 * 0.0 instead of failing. The address and token are read again on every call, so a change to
 * either applies from the next request on.
 */
package dralenix.common;

import dralenix.objects.AccountTransferReturnResult;
import dralenix.objects.BetCustomizationReturnResult;
import dralenix.objects.BetReturnResult;
import dralenix.objects.CurrencyInfo;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.objects.JackpotResult;
import dralenix.objects.LoginReturnResult;
import dralenix.objects.PlayerInfo;
import dralenix.objects.ProfileReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.objects.SearchReceiptReturnResult;
import dralenix.objects.SecurityToken;
import dralenix.objects.TextReturnResult;
import dralenix.objects.UserAccountTransfer;
import dralenix.objects.UserDefaultSetting;
import dralenix.objects.VoidReturnResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The client of the betting server. Every call is a POST of key=value lines to
 * SettingManager.configUrl + "/" + operation; the answer is records of key=value lines separated by
 * an empty line: the first record holds the status and the call's single fields, each further
 * record one item of the call's list. A server that can't be reached throws a RuntimeException.
 */
public class FDManager {

	public static LoginReturnResult login(String userName, String password, String version) {
		// Goes through call like the other operations, so whatever token is stored at that moment
		// is sent; with a null token request adds no Authorization header.
		Vector records = call("login", new String[] { "userName", userName, "password", password, "version", version });
		Hashtable h = (Hashtable) records.elementAt(0);
		LoginReturnResult result = new LoginReturnResult();
		result.status = getInt(h, "status");
		result.token = new SecurityToken();
		result.token.accessToken = get(h, "accessToken");
		result.token.tokenType = get(h, "tokenType");
		result.token.expiresIn = get(h, "expiresIn");
		// Only the exact value 1 counts as expired; a missing field reads as 0 and gives false.
		result.expired = getInt(h, "expired") == 1;
		UserDefaultSetting uds = new UserDefaultSetting();
		uds.userType = get(h, "userType");
		uds.tickerMessage = get(h, "tickerMessage");
		// Records after the header are sorted by kind: "currency" into currencyInfos, "agent" into
		// agentInfos, and everything else into playerInfos.
		for (int i = 1; i < records.size(); i++) {
			Hashtable item = (Hashtable) records.elementAt(i);
			// get never returns null, so equals is safe here; a record without a kind reads as ""
			// and is taken as a player.
			String kind = get(item, "kind");
			if (kind.equals("currency")) {
				CurrencyInfo ci = new CurrencyInfo();
				ci.name = get(item, "name");
				uds.currencyInfos.addElement(ci);
			} else {
				PlayerInfo pi = new PlayerInfo(get(item, "id"), get(item, "name"));
				pi.type = get(item, "type");
				if (kind.equals("agent"))
					uds.agentInfos.addElement(pi);
				else
					uds.playerInfos.addElement(pi);
			}
		}
		result.setting = uds;
		return result;
	}

	/**
	 * One BetReturnResult per receipt; a bet the server refuses gives one failed result.
	 */
	public static Vector bet3(String playerName, String betString, String currency, String clientId) {
		Vector records = call("bet3", new String[] { "playerName", playerName, "betString", betString, "currency", currency, "clientId", clientId });
		Vector results = new Vector();
		for (int i = 1; i < records.size(); i++) {
			Hashtable item = (Hashtable) records.elementAt(i);
			BetReturnResult r = new BetReturnResult();
			r.status = getInt(item, "status");
			r.id = get(item, "id");
			r.output = get(item, "output");
			r.input = get(item, "input");
			r.playerId = get(item, "playerId");
			r.curr = get(item, "curr");
			r.PhoneToSendSMS = getInt(item, "phoneToSendSMS") == 1;
			results.addElement(r);
		}
		// An answer with only a header, such as a refused bet, still yields one result, holding
		// the header status and no other field set here, so callers can always read element 0.
		if (results.isEmpty()) {
			BetReturnResult r = new BetReturnResult();
			r.status = getInt((Hashtable) records.elementAt(0), "status");
			results.addElement(r);
		}
		return results;
	}

	public static SearchReceiptReturnResult searchReceipts(String playerId, String currencyCode, String betDate, String drawDate, int pageNo, String betNumber, int status, int skip, int max) {
		// The int arguments travel as decimal text, and encode turns any null string into an empty
		// value.
		Vector records = call("searchReceipts", new String[] { "playerId", playerId, "currency", currencyCode, "betDate", betDate, "drawDate", drawDate,
		        "pageNo", String.valueOf(pageNo), "betNumber", betNumber, "status", String.valueOf(status), "skip", String.valueOf(skip), "max", String.valueOf(max) });
		SearchReceiptReturnResult result = new SearchReceiptReturnResult();
		Hashtable h = header(records, result);
		// total is read from the header regardless of how many item records follow in this answer.
		result.total = getInt(h, "total");
		for (int i = 1; i < records.size(); i++) {
			Hashtable item = (Hashtable) records.elementAt(i);
			ReceiptInfo ri = new ReceiptInfo();
			ri.id = get(item, "id");
			ri.status = getInt(item, "status");
			ri.output = get(item, "output");
			ri.input = get(item, "input");
			ri.curr = get(item, "curr");
			ri.playerId = get(item, "playerId");
			ri.usePhoneSMS = getInt(item, "usePhoneSMS") == 1;
			ri.strpid = get(item, "strpid");
			ri.remark = get(item, "remark");
			result.Receipts.addElement(ri);
		}
		return result;
	}

	public static VoidReturnResult voidReceipt(String id) {
		VoidReturnResult result = new VoidReturnResult();
		// All fields come from the header record; item records, if any, are ignored.
		Hashtable h = header(call("voidReceipt", new String[] { "id", id }), result);
		result.message = get(h, "message");
		result.curr = get(h, "curr");
		result.playerId = get(h, "playerId");
		result.input = get(h, "input");
		return result;
	}

	/**
	 * The jackpot pool, from SettingManager.jackpotUrl; null when it can't be had.
	 */
	public static JackpotResult getJackpot() {
		try {
			// Calls request directly with jackpotUrl, so no operation name is appended, but the
			// stored token is still sent.
			Hashtable h = (Hashtable) request(SettingManager.jackpotUrl, new String[0], SettingManager.token).elementAt(0);
			// A refused request and a failed one both return null, so the caller can't tell them
			// apart.
			if (getInt(h, "status") != ReturnCodes.Success)
				return null;
			JackpotResult result = new JackpotResult();
			result.JackpotAmount = getDouble(h, "jackpotAmount");
			return result;
		} catch (Exception ex) {
			Logger.LogError(ex.toString());
			return null;
		}
	}

	public static ProfileReturnResult getMobileProfile() {
		ProfileReturnResult result = new ProfileReturnResult();
		Hashtable h = header(call("getMobileProfile", new String[0]), result);
		// Like the other flags, true only for the exact value 1.
		result.IsOK = getInt(h, "isOK") == 1;
		result.Type = get(h, "type");
		result.Credit = getDouble(h, "credit");
		result.AccountBalance = getDouble(h, "accountBalance");
		result.CreditBalance = getDouble(h, "creditBalance");
		result.DownlineCredit = getDouble(h, "downlineCredit");
		result.Outstanding = getDouble(h, "outstanding");
		return result;
	}

	public static GetUserStatusReturnResult getUserStatus(String userId) {
		GetUserStatusReturnResult result = new GetUserStatusReturnResult();
		Hashtable h = header(call("getUserStatus", new String[] { "userId", userId }), result);
		result.UserId = get(h, "userId");
		result.UserStatus = getInt(h, "userStatus");
		return result;
	}

	public static ReturnResult updateUserStatus(String userId, String action) {
		return status(call("updateUserStatus", new String[] { "userId", userId, "action", action }));
	}

	public static ReturnResult changePassword(String oldPassword, String newPassword) {
		return status(call("changePassword", new String[] { "oldPassword", oldPassword, "newPassword", newPassword }));
	}

	public static AccountTransferReturnResult getAccountTransfers() {
		Vector records = call("getAccountTransfers", new String[0]);
		AccountTransferReturnResult result = new AccountTransferReturnResult();
		header(records, result);
		for (int i = 1; i < records.size(); i++) {
			Hashtable item = (Hashtable) records.elementAt(i);
			UserAccountTransfer t = new UserAccountTransfer();
			t.UserId = get(item, "userId");
			t.Balance = getDouble(item, "balance");
			result.transfers.addElement(t);
		}
		return result;
	}

	public static TextReturnResult getAccountTransferHistory(String userId) {
		return text(call("getAccountTransferHistory", new String[] { "userId", userId }));
	}

	public static BetCustomizationReturnResult getBetCustomization(String userId) {
		Vector records = call("getBetCustomization", new String[] { "userId", userId });
		BetCustomizationReturnResult result = new BetCustomizationReturnResult();
		Hashtable h = header(records, result);
		result.betMethod = getInt(h, "betMethod");
		result.betSeq = getInt(h, "betSeq");
		result.drawType = getInt(h, "drawType");
		result.box = getInt(h, "box");
		for (int i = 1; i < records.size(); i++) {
			Hashtable item = (Hashtable) records.elementAt(i);
			// Only "betseq" items go to betSeqs; any other kind, including a missing one, is added
			// to drawTypes.
			if (get(item, "kind").equals("betseq"))
				result.betSeqs.addElement(get(item, "name"));
			else
				result.drawTypes.addElement(get(item, "name"));
		}
		return result;
	}

	public static ReturnResult setBetCustomization(String userId, int betMethod, int betSeq, int drawType, int box) {
		return status(call("setBetCustomization", new String[] { "userId", userId, "betMethod", String.valueOf(betMethod),
		        "betSeq", String.valueOf(betSeq), "drawType", String.valueOf(drawType), "box", String.valueOf(box) }));
	}

	public static TextReturnResult getStrikes(String playerId, String date, String currency) {
		return text(call("getStrikes", new String[] { "playerId", playerId, "date", date, "currency", currency }));
	}

	public static TextReturnResult getBetStatistic(String playerId, String date, String currency) {
		return text(call("getBetStatistic", new String[] { "playerId", playerId, "date", date, "currency", currency }));
	}

	public static TextReturnResult getWinLossDetail(String from, String to, String currency) {
		return text(call("getWinLossDetail", new String[] { "from", from, "to", to, "currency", currency }));
	}

	public static TextReturnResult getResults(String date) {
		return text(call("getResults", new String[] { "date", date }));
	}

	public static ReturnResult appendRemark(String receiptId, String remark) {
		return status(call("appendRemark", new String[] { "id", receiptId, "remark", remark }));
	}

	private static Vector call(String operation, String[] keysAndValues) {
		// For example, operation "login" posts to configUrl + "/login".
		return request(SettingManager.configUrl + "/" + operation, keysAndValues, SettingManager.token);
	}

	private static Hashtable header(Vector records, ReturnResult result) {
		// elementAt(0) can't fail because parse always returns at least one record. The record is
		// returned so that callers can read their own single fields from it.
		Hashtable h = (Hashtable) records.elementAt(0);
		result.status = getInt(h, "status");
		return h;
	}

	private static ReturnResult status(Vector records) {
		ReturnResult result = new ReturnResult();
		header(records, result);
		return result;
	}

	private static TextReturnResult text(Vector records) {
		TextReturnResult result = new TextReturnResult();
		result.text = get(header(records, result), "text");
		return result;
	}

	static String get(Hashtable h, String key) {
		String v = (String) h.get(key);
		return v == null ? "" : v;
	}

	/**
	 * An empty or missing value gives 0, but non-numeric text throws NumberFormatException, which
	 * is not caught here.
	 */
	static int getInt(Hashtable h, String key) {
		String v = get(h, key);
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	static double getDouble(Hashtable h, String key) {
		String v = get(h, key);
		return v.length() == 0 ? 0 : Double.parseDouble(v);
	}

	/**
	 * Posts the key/value pairs to the URL and returns the answer's records as Hashtables; the
	 * first is the header.
	 */
	static Vector request(String url, String[] keysAndValues, SecurityToken token) {
		HttpConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			StringBuffer body = new StringBuffer();
			// Pairs are read two at a time, so an odd trailing key without a value is dropped.
			// Only values are escaped: {"id","7"} becomes "id=7\n".
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				body.append(keysAndValues[i]).append('=').append(encode(keysAndValues[i + 1])).append('\n');
			}
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			if (token != null)
				conn.setRequestProperty("Authorization", "Bearer " + token.accessToken);
			out = conn.openOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			// The request body is closed before the response code is read. Setting out to null
			// keeps the finally block from closing it a second time.
			out.close();
			out = null;
			if (conn.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			in = conn.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads until the stream reports no more bytes, buffering the whole answer before
			// decoding it as UTF-8.
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			return parse(new String(bytes.toByteArray(), "UTF-8"));
		} catch (IOException ex) {
			// Only the exception's text is kept; the original IOException is not chained.
			throw new RuntimeException(ex.toString());
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				if (conn != null)
					conn.close();
			} catch (IOException ex) {
				// Errors while closing are logged and not rethrown, so a reply that was already
				// parsed is still returned.
				Logger.LogError(ex.toString());
			}
		}
	}

	/**
	 * Splits an answer into records at empty lines; the first record is always there.
	 */
	static Vector parse(String text) {
		Vector records = new Vector();
		Hashtable record = new Hashtable();
		int start = 0;
		// Using <= lets a text that ends in '\n' produce a final empty line. Trace
		// "status=0\n\nid=1\n": the lines are "status=0", "", "id=1" and "", which give the
		// records {status=0} and {id=1}.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			String line = text.substring(start, end);
			if (line.length() == 0) {
				// Runs of empty lines don't add empty records, except at the very start: an answer
				// beginning with an empty line gets an empty header, whose status then reads as 0.
				if (!record.isEmpty() || records.isEmpty())
					records.addElement(record);
				record = new Hashtable();
			} else {
				int eq = line.indexOf('=');
				// Lines without '=' or starting with it are skipped. The value is split at the
				// first '=', so "a=b=c" stores "b=c".
				if (eq > 0)
					record.put(line.substring(0, eq), decode(line.substring(eq + 1)));
			}
			start = end + 1;
		}
		if (!record.isEmpty() || records.isEmpty())
			records.addElement(record);
		return records;
	}

	/** A value on one line: backslash as \\ and a line break as \n. */
	public static String encode(String value) {
		// A null value is sent as an empty one, and the server can't tell the two apart.
		if (value == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escaping backslashes as well as line breaks keeps a literal "\n" in the text
			// separate from an encoded line break.
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\n')
				sb.append("\\n");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public static String decode(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// "\\n" gives a line break, and any other escaped character gives itself, so "\\\\"
			// gives one backslash. A lone trailing backslash is kept as it is.
			if (c == '\\' && i + 1 < value.length()) {
				i++;
				sb.append(value.charAt(i) == 'n' ? '\n' : value.charAt(i));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
