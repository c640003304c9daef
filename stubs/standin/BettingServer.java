/*
 * Stand-in for the betting (game) server, which is not rebuilt here. It speaks the app's wire
 * format (POST /api/<operation>, body and reply of key=value lines, see FDManager), keeps its
 * state in memory, seeded from the class-path resource /standin/seed.txt, and computes every
 * answer from that state and the requests it gets; there are no fixed answers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BettingServer {
    private static final Pattern DRAW_LINE = Pattern.compile("D(\\d{0,2})");
    private static final Pattern COMPANY_LINE = Pattern.compile("#(\\d*)(\\*#\\d+)?");
    private static final Pattern PHONE_LINE = Pattern.compile("\\+?\\d{8,13}");
    private static final Pattern BET_LINE = Pattern.compile("(\\d{3,4})#(\\d+(?:\\.\\d+)?)(?:#(\\d+(?:\\.\\d+)?))?");
    private static final String[] RANKS = {"1st", "2nd", "3rd"};
    private static final int[] BIG_PAY = {2500, 1000, 500};
    private static final int[] SMALL_PAY = {3500, 2000, 1000};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class User {
        String name, password, type, parent;
        double credit, balance;
        int status, betMethod, betSeq, drawType, box;
    }

    private static final class Bet {
        String number;
        double big, small;
        List<String> companies;
    }

    private static final class Receipt {
        String id, player, curr, input, output, remark = "";
        LocalDate betDate, drawDate;
        List<Bet> bets = new ArrayList<>();
        double total;
        int status = 1, pageNo;
        boolean sms;
    }

    private static final class BadBet extends Exception {
        BadBet(String message) {
            super(message);
        }
    }

    /** One reply: the header record (status and single fields) followed by one record per item. */
    private static final class Reply {
        final List<Map<String, String>> records = new ArrayList<>();

        Reply(int status) {
            records.add(new LinkedHashMap<String, String>());
            head("status", status);
        }

        Reply head(Object... kv) {
            fill(records.get(0), kv);
            return this;
        }

        Reply item(Object... kv) {
            records.add(fill(new LinkedHashMap<String, String>(), kv));
            return this;
        }

        private static Map<String, String> fill(Map<String, String> record, Object[] kv) {
            for (int i = 0; i < kv.length; i += 2)
                record.put((String) kv[i], String.valueOf(kv[i + 1]));
            return record;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> record : records) {
                if (sb.length() > 0)
                    sb.append('\n');
                for (Map.Entry<String, String> e : record.entrySet())
                    sb.append(e.getKey()).append('=').append(escape(e.getValue())).append('\n');
            }
            return sb.toString();
        }
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String> currencies = new ArrayList<>();
    private final Map<String, String> companies = new LinkedHashMap<>();
    private final List<String> betSeqs = new ArrayList<>();
    private final List<String> drawTypes = new ArrayList<>();
    private final List<String[]> transfers = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final Map<String, Receipt> byClientId = new HashMap<>();
    private String ticker = "";
    private String minVersion = "0";
    private double jackpot;
    private int nextId = 1001;

    private BettingServer(int port) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on localhost; port 0 picks any free port. */
    public static BettingServer start(int port) throws IOException {
        return new BettingServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setMinVersion(String v) {
        minVersion = v;
    }

    public static void main(String[] args) throws IOException {
        BettingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Betting server stand-in at http://localhost:" + server.port() + "/api");
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        InputStream in = BettingServer.class.getResourceAsStream("/standin/seed.txt");
        if (in == null)
            throw new FileNotFoundException("class-path resource /standin/seed.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String kind = line.substring(0, line.indexOf('='));
                String value = line.substring(kind.length() + 1);
                Map<String, String> f = new HashMap<>();
                for (String part : value.split(";")) {
                    int eq = part.indexOf('=');
                    f.put(eq < 0 ? kind : part.substring(0, eq), part.substring(eq + 1));
                }
                switch (kind) {
                    case "minVersion": minVersion = value; break;
                    case "ticker": ticker = value; break;
                    case "jackpot": jackpot = Double.parseDouble(value); break;
                    case "currency": currencies.add(value); break;
                    case "company": companies.put(f.get(kind), f.get("name")); break;
                    case "betseq": betSeqs.add(value); break;
                    case "drawtype": drawTypes.add(value); break;
                    case "transfer": transfers.add(new String[] {f.get(kind), f.get("date"), f.get("amount")}); break;
                    case "user":
                        User u = new User();
                        u.name = f.get(kind);
                        u.password = f.get("password");
                        u.type = f.get("type");
                        u.parent = f.getOrDefault("parent", "");
                        u.credit = Double.parseDouble(f.getOrDefault("credit", "0"));
                        u.balance = Double.parseDouble(f.getOrDefault("balance", "0"));
                        users.put(u.name, u);
                        break;
                    default: throw new IOException("seed.txt: unknown line " + line);
                }
            }
        }
    }

    // ---- HTTP and wire format ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String text;
        try {
            Map<String, String> q = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (path.startsWith("/download/")) {
                text = "dralenix download stand-in: no update here\n";
            } else if (path.equals("/jackpot")) {
                text = jackpot().text();
            } else if (path.startsWith("/api/")) {
                text = api(path.substring(5), ex.getRequestHeaders().getFirst("Authorization"), q).text();
            } else {
                code = 404;
                text = "not found\n";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            text = e + "\n";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> q = new HashMap<>();
        for (String line : body.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0)
                q.put(line.substring(0, eq), unescape(line.substring(eq + 1).replace("\r", "")));
        }
        return q;
    }

    private static String escape(String v) {
        return v.replace("\\", "\\\\").replace("\r\n", "\n").replace("\n", "\\n");
    }

    private static String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length() && (v.charAt(i + 1) == 'n' || v.charAt(i + 1) == '\\'))
                c = v.charAt(++i) == 'n' ? '\n' : '\\';
            sb.append(c);
        }
        return sb.toString();
    }

    private static String get(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    private static int getInt(Map<String, String> q, String key) {
        String v = get(q, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    /** Amount as plain decimal text, e.g. 12.5 or 5000. */
    private static String amount(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private synchronized Reply jackpot() {
        return new Reply(0).head("jackpotAmount", amount(jackpot));
    }

    private synchronized Reply api(String op, String auth, Map<String, String> q) {
        try {
            if (op.equals("login"))
                return login(q);
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            User me = users.get(tokens.get(token));
            if (me == null)
                return new Reply(2);
            switch (op) {
                case "bet3": return bet3(me, q);
                case "searchReceipts": return searchReceipts(me, q);
                case "voidReceipt": return voidReceipt(me, q);
                case "voidBet": return voidBet(me, q);
                case "getVoidedBetRefInfo": return voidedBetRefInfo(me, q);
                case "getMobileProfile": return profile(me);
                case "getUserStatus": return userStatus(q);
                case "updateUserStatus": return updateUserStatus(q);
                case "changePassword": return changePassword(me, q);
                case "getAccountTransfers": return accountTransfers(me);
                case "getAccountTransferHistory": return accountTransferHistory(q);
                case "getBetCustomization": return betCustomization(q);
                case "setBetCustomization": return setBetCustomization(q);
                case "getStrikes": return strikes(me, q);
                case "getBetStatistic": return betStatistic(me, q);
                case "getWinLossDetail": return winLossDetail(me, q);
                case "getResults": return results(q);
                case "appendRemark": return appendRemark(me, q);
                default: return new Reply(9);
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            return new Reply(3).head("message", "Bad value: " + e.getMessage());
        }
    }

    // ---- users ----

    private List<User> children(User u, String type) {
        List<User> list = new ArrayList<>();
        for (User c : users.values())
            if (c.parent.equals(u.name) && (type == null || type.equals(c.type)))
                list.add(c);
        return list;
    }

    /** A member's players are itself; an agent's are the members directly under it. */
    private List<User> players(User u) {
        return u.type.equals("M") ? Collections.singletonList(u) : children(u, "M");
    }

    /** Names whose receipts the user may see: itself, its players and, with agents, its sub-agents. */
    private Set<String> scope(User u, boolean withAgents) {
        Set<String> names = new LinkedHashSet<>();
        names.add(u.name);
        for (User p : players(u))
            names.add(p.name);
        if (withAgents)
            for (User a : children(u, "A"))
                names.add(a.name);
        return names;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0)
                return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Reply login(Map<String, String> q) {
        User u = users.get(get(q, "userName"));
        if (u == null || !u.password.equals(get(q, "password")))
            return new Reply(1);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.name);
        Reply r = new Reply(0).head("accessToken", token, "tokenType", "Bearer", "expiresIn", 86400,
                "userType", u.type, "tickerMessage", ticker,
                "expired", compareVersions(get(q, "version"), minVersion) < 0 ? 1 : 0);
        for (User p : players(u))
            r.item("kind", "player", "id", p.name, "name", p.name, "type", p.type);
        for (User a : children(u, "A"))
            r.item("kind", "agent", "id", a.name, "name", a.name, "type", a.type);
        for (String c : currencies)
            r.item("kind", "currency", "name", c);
        return r;
    }

    private Reply profile(User me) {
        double outstanding = 0, downline = 0;
        Set<String> scope = scope(me, false);
        for (Receipt r : receipts)
            if (r.status == 1 && scope.contains(r.player))
                outstanding += r.total;
        for (User c : children(me, null))
            downline += Math.max(0, c.credit);
        return new Reply(0).head("isOK", 1, "type", me.type, "credit", amount(me.credit),
                "accountBalance", amount(me.balance),
                "creditBalance", me.credit < 0 ? "-1" : amount(me.credit - outstanding),
                "downlineCredit", amount(downline), "outstanding", amount(outstanding));
    }

    private Reply userStatus(Map<String, String> q) {
        User u = users.get(get(q, "userId"));
        return u == null ? new Reply(7) : new Reply(0).head("userId", u.name, "userStatus", u.status);
    }

    private Reply updateUserStatus(Map<String, String> q) {
        User u = users.get(get(q, "userId"));
        if (u == null)
            return new Reply(7);
        String action = get(q, "action");
        if (!action.equals("BLOCK") && !action.equals("UNBLOCK"))
            return new Reply(9);
        u.status = action.equals("BLOCK") ? 2 : 0;
        return new Reply(0);
    }

    private Reply changePassword(User me, Map<String, String> q) {
        String next = get(q, "newPassword");
        if (!me.password.equals(get(q, "oldPassword")) || next.length() < 4 || next.length() > 15)
            return new Reply(8);
        me.password = next;
        return new Reply(0);
    }

    private Reply accountTransfers(User me) {
        Reply r = new Reply(0);
        for (User c : children(me, null))
            r.item("userId", c.name, "balance", amount(c.balance));
        return r;
    }

    private Reply accountTransferHistory(Map<String, String> q) {
        User u = users.get(get(q, "userId"));
        if (u == null)
            return new Reply(7);
        StringBuilder sb = new StringBuilder("Transfers of " + u.name + "\n");
        int count = 0;
        for (String[] t : transfers)
            if (t[0].equals(u.name)) {
                double a = Double.parseDouble(t[2]);
                sb.append(t[1]).append(a < 0 ? " out " : " in ").append(money(Math.abs(a))).append('\n');
                count++;
            }
        if (count == 0)
            sb.append("No transfers\n");
        return new Reply(0).head("text", sb.append("Balance: ").append(money(u.balance)).toString());
    }

    private Reply betCustomization(Map<String, String> q) {
        User u = users.get(get(q, "userId"));
        if (u == null)
            return new Reply(7);
        Reply r = new Reply(0).head("betMethod", u.betMethod, "betSeq", u.betSeq, "drawType", u.drawType, "box", u.box);
        for (String s : betSeqs)
            r.item("kind", "betseq", "name", s);
        for (String s : drawTypes)
            r.item("kind", "drawtype", "name", s);
        return r;
    }

    private Reply setBetCustomization(Map<String, String> q) {
        User u = users.get(get(q, "userId"));
        if (u == null)
            return new Reply(7);
        u.betMethod = getInt(q, "betMethod");
        u.betSeq = getInt(q, "betSeq");
        u.drawType = getInt(q, "drawType");
        u.box = getInt(q, "box");
        return new Reply(0);
    }

    // ---- bets and receipts ----

    /** A failed bet: header status and one item with the same status and a message. */
    private static Reply betFailure(int status, String message) {
        return new Reply(status).item("status", status, "message", message);
    }

    private Reply bet3(User me, Map<String, String> q) {
        String player = get(q, "playerName"), curr = get(q, "currency"), key = me.name + "\n" + get(q, "clientId");
        if (!scope(me, false).contains(player))
            return betFailure(7, "Unknown player: " + player);
        Receipt r = byClientId.get(key);
        if (r == null) {
            if (!currencies.contains(curr))
                return betFailure(3, "Unknown currency: " + curr);
            try {
                r = parseBet(get(q, "betString"));
            } catch (BadBet e) {
                return betFailure(3, e.getMessage());
            }
            r.id = String.valueOf(nextId++);
            r.player = player;
            r.curr = curr;
            r.input = get(q, "betString");
            r.betDate = LocalDate.now();
            r.pageNo = 1;
            for (Receipt o : receipts)
                if (o.player.equals(player) && o.betDate.equals(r.betDate))
                    r.pageNo++;
            r.output = "{" + r.id + "} " + LocalDateTime.now().format(TIME) + "\nPlayer: " + player + " " + curr
                    + "\nDraw: " + r.drawDate + "\n" + r.output + "Total: " + money(r.total);
            receipts.add(r);
            jackpot += r.total * 0.1;
            if (!get(q, "clientId").isEmpty())
                byClientId.put(key, r);
        }
        return new Reply(0).item("status", 0, "id", r.id, "output", r.output, "input", r.input, "playerId", r.player,
                "curr", r.curr, "phoneToSendSMS", r.sms ? 1 : 0);
    }

    /**
     * Reads a bet text into a receipt with draw date, bets, SMS flag, total and (in output) the
     * receipt's body lines. Line 0 is D/D1 (today) or D<n> (n-th draw day, every day draws);
     * #<companies>[*#<game>] selects companies for the bet lines after it; NNN(N)#big[#small] is
     * a bet; 8..13 digits (optional +) is the SMS phone number.
     */
    private Receipt parseBet(String text) throws BadBet {
        String[] rows = text.replace("\r", "").split("\n");
        Matcher m = DRAW_LINE.matcher(rows[0].trim());
        int day = m.matches() && !m.group(1).isEmpty() ? Integer.parseInt(m.group(1)) : 1;
        if (!m.matches() || day < 1)
            throw new BadBet("Bad line 1: " + rows[0]);
        Receipt r = new Receipt();
        r.drawDate = LocalDate.now().plusDays(day - 1);
        StringBuilder body = new StringBuilder();
        List<String> codes = null;
        for (int i = 1; i < rows.length; i++) {
            String row = rows[i].trim();
            if (row.isEmpty())
                continue;
            if ((m = COMPANY_LINE.matcher(row)).matches()) {
                codes = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(
                        (m.group(1).isEmpty() ? "1" : m.group(1)).split(""))));
                if (!companies.keySet().containsAll(codes))
                    throw new BadBet("Unknown company in line " + (i + 1) + ": " + row);
                body.append('#').append(String.join("", codes))
                        .append(m.group(2) == null ? "" : " " + m.group(2)).append('\n');
            } else if (PHONE_LINE.matcher(row).matches()) {
                r.sms = true;
            } else if ((m = BET_LINE.matcher(row)).matches()
                    && Double.parseDouble(m.group(2)) > 0 && (m.group(3) == null || Double.parseDouble(m.group(3)) > 0)) {
                if (codes == null) {
                    codes = Collections.singletonList("1");
                    body.append("#1\n");
                }
                Bet b = new Bet();
                b.number = m.group(1);
                b.big = Double.parseDouble(m.group(2));
                b.small = m.group(3) == null ? 0 : Double.parseDouble(m.group(3));
                b.companies = codes;
                r.bets.add(b);
                r.total += (b.big + b.small) * codes.size();
                body.append(b.number).append(" B").append(amount(b.big))
                        .append(b.small > 0 ? " S" + amount(b.small) : "").append('\n');
            } else {
                throw new BadBet("Bad line " + (i + 1) + ": " + row);
            }
        }
        if (r.bets.isEmpty())
            throw new BadBet("No bet lines");
        r.output = body.toString();
        return r;
    }

    /** A receipt the user may see (its own, its players' or sub-agents'), or null. */
    private Receipt find(User me, String id) {
        Set<String> scope = scope(me, true);
        for (Receipt r : receipts)
            if (r.id.equals(id) && scope.contains(r.player))
                return r;
        return null;
    }

    private static void cancel(Receipt r) {
        r.status = 2;
        r.output = "*** CANCELLED ***\n" + r.output;
    }

    private Reply searchReceipts(User me, Map<String, String> q) {
        String player = get(q, "playerId"), curr = get(q, "currency"), betDate = get(q, "betDate"),
                drawDate = get(q, "drawDate"), betNumber = get(q, "betNumber");
        int pageNo = getInt(q, "pageNo"), status = getInt(q, "status"), skip = getInt(q, "skip"), max = getInt(q, "max");
        if (!scope(me, true).contains(player))
            return new Reply(7);
        List<Receipt> found = new ArrayList<>();
        for (int i = receipts.size() - 1; i >= 0; i--) {
            Receipt r = receipts.get(i);
            if (r.player.equals(player) && (curr.isEmpty() || r.curr.equals(curr))
                    && (betDate.isEmpty() || r.betDate.toString().equals(betDate))
                    && (drawDate.isEmpty() || r.drawDate.toString().equals(drawDate))
                    && (pageNo <= 0 || r.pageNo == pageNo)
                    && (betNumber.isEmpty() || r.input.contains(betNumber))
                    && (status == 0 || r.status == status))
                found.add(r);
        }
        Reply reply = new Reply(0).head("total", found.size());
        for (int i = Math.max(0, skip); i < found.size() && (max <= 0 || i < skip + max); i++) {
            Receipt r = found.get(i);
            reply.item("id", r.id, "status", r.status, "output", r.output, "input", r.input, "curr", r.curr,
                    "playerId", r.player, "usePhoneSMS", r.sms ? 1 : 0, "strpid", r.id, "remark", r.remark,
                    "pageNo", r.pageNo);
        }
        return reply;
    }

    private Reply voidReceipt(User me, Map<String, String> q) {
        Receipt r = find(me, get(q, "id"));
        if (r == null)
            return new Reply(4);
        if (r.status == 2)
            return new Reply(5);
        cancel(r);
        return new Reply(0).head("message", r.output, "curr", r.curr, "playerId", r.player, "input", r.input);
    }

    private Reply voidBet(User me, Map<String, String> q) {
        Receipt r = find(me, get(q, "strpid"));
        if (r == null || !r.player.equals(get(q, "playerId")))
            return new Reply(4);
        if (r.status == 2)
            return new Reply(5);
        cancel(r);
        return new Reply(0).head("id", r.id);
    }

    private Reply voidedBetRefInfo(User me, Map<String, String> q) {
        Receipt r = find(me, get(q, "id"));
        if (r == null || r.status != 2)
            return new Reply(4);
        return new Reply(0).head("id", r.id, "playerId", r.player, "curr", r.curr, "input", r.input,
                "output", r.output, "receiptStatus", r.status);
    }

    private Reply appendRemark(User me, Map<String, String> q) {
        Receipt r = find(me, get(q, "id"));
        if (r == null)
            return new Reply(4);
        r.remark = get(q, "remark");
        return new Reply(0);
    }

    // ---- draws and reports ----

    /** The three prizes (4 digits) of a company on a date, the same on every call. */
    private static String[] prizes(LocalDate date, String company) {
        Random random = new Random(date.toEpochDay() * 1000 + Integer.parseInt(company));
        String[] p = new String[3];
        for (int i = 0; i < 3; i++)
            p[i] = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        return p;
    }

    /**
     * Total win of a receipt (its draw date's prizes, every company of every bet); appends one
     * line per strike to lines when given. A 3-digit bet matches a prize's last 3 digits. Per
     * unit, big pays 2500/1000/500 and small 3500/2000/1000 for 1st/2nd/3rd.
     */
    private static double win(Receipt r, List<String> lines) {
        double total = 0;
        for (Bet b : r.bets)
            for (String company : b.companies) {
                String[] p = prizes(r.drawDate, company);
                for (int k = 0; k < 3; k++)
                    if (p[k].endsWith(b.number)) {
                        double w = b.big * BIG_PAY[k] + b.small * SMALL_PAY[k];
                        total += w;
                        if (lines != null)
                            lines.add("{" + r.id + "} #" + company + " " + b.number + " " + RANKS[k] + " " + p[k]
                                    + " win " + money(w));
                    }
            }
        return total;
    }

    private Reply results(Map<String, String> q) {
        LocalDate date = LocalDate.parse(get(q, "date"));
        StringBuilder sb = new StringBuilder("Results " + date + "\n");
        for (Map.Entry<String, String> c : companies.entrySet()) {
            String[] p = prizes(date, c.getKey());
            sb.append(c.getValue()).append(" (#").append(c.getKey()).append(")\n");
            for (int k = 0; k < 3; k++)
                sb.append(RANKS[k]).append(' ').append(p[k]).append('\n');
        }
        return new Reply(0).head("text", sb.toString());
    }

    private Reply strikes(User me, Map<String, String> q) {
        String player = get(q, "playerId"), curr = get(q, "currency");
        LocalDate date = LocalDate.parse(get(q, "date"));
        if (!scope(me, true).contains(player))
            return new Reply(7);
        List<String> lines = new ArrayList<>();
        for (Receipt r : receipts)
            if (r.status == 1 && r.player.equals(player) && r.drawDate.equals(date)
                    && (curr.isEmpty() || r.curr.equals(curr)))
                win(r, lines);
        if (lines.isEmpty())
            lines.add("No strike");
        return new Reply(0).head("text", "Strikes " + player + " " + date + "\n" + String.join("\n", lines));
    }

    private Reply betStatistic(User me, Map<String, String> q) {
        String player = get(q, "playerId"), curr = get(q, "currency");
        LocalDate date = LocalDate.parse(get(q, "date"));
        if (!scope(me, true).contains(player))
            return new Reply(7);
        int count = 0, voided = 0;
        double active = 0;
        for (Receipt r : receipts)
            if (r.player.equals(player) && r.betDate.equals(date) && (curr.isEmpty() || r.curr.equals(curr))) {
                count++;
                if (r.status == 2)
                    voided++;
                else
                    active += r.total;
            }
        return new Reply(0).head("text", "Bet statistic " + player + " " + date + " " + (curr.isEmpty() ? "All" : curr)
                + "\nReceipts: " + count + "\nActive total: " + money(active) + "\nVoided: " + voided);
    }

    /** Per draw day from..to: active bets of the user and its players, their wins, and net (win - bets). */
    private Reply winLossDetail(User me, Map<String, String> q) {
        LocalDate from = LocalDate.parse(get(q, "from")), to = LocalDate.parse(get(q, "to"));
        String curr = get(q, "currency");
        Set<String> scope = scope(me, false);
        Map<LocalDate, double[]> days = new TreeMap<>();
        for (Receipt r : receipts)
            if (r.status == 1 && scope.contains(r.player) && !r.drawDate.isBefore(from) && !r.drawDate.isAfter(to)
                    && (curr.isEmpty() || r.curr.equals(curr))) {
                double[] d = days.computeIfAbsent(r.drawDate, k -> new double[2]);
                d[0] += r.total;
                d[1] += win(r, null);
            }
        StringBuilder sb = new StringBuilder("Win/loss " + from + " to " + to + " " + (curr.isEmpty() ? "All" : curr) + "\n");
        double bets = 0, wins = 0;
        for (Map.Entry<LocalDate, double[]> e : days.entrySet()) {
            double[] d = e.getValue();
            sb.append(e.getKey()).append(" bets ").append(money(d[0])).append(" win ").append(money(d[1]))
                    .append(" net ").append(money(d[1] - d[0])).append('\n');
            bets += d[0];
            wins += d[1];
        }
        if (days.isEmpty())
            sb.append("No bets\n");
        sb.append("Total bets ").append(money(bets)).append(" win ").append(money(wins)).append(" net ").append(money(wins - bets));
        return new Reply(0).head("text", sb.toString());
    }
}
