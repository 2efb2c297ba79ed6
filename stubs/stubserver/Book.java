// Stand-in for the betting API server's back end: the line, accounts, sessions, bets and money, read from
// data.json and kept in memory. Used by BettingServer and its route classes.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Book {
    static final Gson GSON = new Gson();
    static final SecureRandom RND = new SecureRandom();
    static final TimeZone TZ = TimeZone.getTimeZone("Asia/Almaty");

    final long t0 = now();
    final DataFile d;
    final Map<Long, Match> matches = new LinkedHashMap<>();
    final Map<Long, Outcome> outcomes = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Last code "sent" to a phone, an e-mail address or a captcha token. */
    final Map<String, String> codes = new HashMap<>();
    final List<Bet> bets = new ArrayList<>();
    final List<Ladder> ladders = new ArrayList<>();
    long sessionTtl = 24 * 3600;
    int seq = 5000;

    // ---- data file ----
    static final class DataFile {
        String cur; int curid, decimals; BigDecimal min_bet, max_bet, gift_sum, cashout_rate;
        List<Sport> sports; List<Champ> champs; List<Match> matches, vfl; List<Account> accounts; List<Promo> promos;
        List<Pay> pay_in, pay_out; List<Toto> toto; Act16 act16; List<String> casino, betgames, best_prizes; String rules;
    }
    static final class Sport { long id; String n; int o, dur; }
    static final class Champ { long id, sid; String n; int o, top; }
    static final class Market { String k; BigDecimal p; BigDecimal[] v; }
    static final class Match {
        long id, cid; String n, sc, res; int at, video, ms; boolean fin; List<String> per; List<Market> mk;
        transient Champ champ; transient Sport sport; transient boolean ended, virtual;
    }
    static final class Account {
        String login, pass, fn, ln, e, accept_txt, cps; int vip, email_approve, a; BigDecimal balance; Info info;
        List<Bonus> bonuses; Freebet freebet; List<SeedBet> bets; List<Tx> tx; List<Msg> msgs; List<Long> fav;
        transient Map<String, Map<String, Object>> basket; transient List<Outcome> vflSlip; transient String gift, lang, fcm;
        transient List<String> promosUsed; transient List<Map<String, Object>> bonusLog; transient String emailNew;
    }
    static final class Info { String message, type; }
    static final class Bonus { int bonus_id; String title, domain; BigDecimal summ, min_koef; Integer min_koef_cnt; }
    static final class Freebet { BigDecimal sum, min_koef; long match; }
    static final class SeedBet { long[] o; BigDecimal sum; int ago; boolean act16; }
    static final class Tx { int id; String type, sys, status; BigDecimal sum; int ago; boolean back; long time; }
    static final class Msg { int id; String text; int ago; boolean read; }
    static final class Promo { String code, title; int bonus_id; BigDecimal sum, min_koef; }
    static final class Pay { String key, name, tax, time, color; BigDecimal min, max; }
    static final class Toto { int num, min_bet; BigDecimal fund, jack; String jack_text; long[] matches; transient Map<Long, BigDecimal> pool; transient int count; transient BigDecimal total; }
    static final class Act16 { String title, text; BigDecimal kf_min, kf_max, startsum, step; int winers; List<Period> periods; }
    static final class Period { int period, start, end; BigDecimal sum; List<Winner> winners; }
    static final class Winner { String login; BigDecimal kf, win; }

    // ---- runtime ----
    static final class Session { String login; long seen; }
    static final class Outcome { long id; Match m; Market mk; int i; String group, name, sh; BigDecimal v, p; }
    static final class Sel { Outcome o; BigDecimal v; boolean live; }
    static final class Bet {
        int id, btype, sysK, result, bonusId; String login, typeName; List<Sel> sels = new ArrayList<>(); BigDecimal sum, pay;
        BigDecimal cashout; long time; boolean fb, vfl; Ladder ladder;
    }
    static final class Ladder { int id, period; String login; List<Bet> steps = new ArrayList<>(); }

    Book() throws Exception {
        d = GSON.fromJson(read("data.json"), DataFile.class);
        Map<Long, Champ> champs = new HashMap<>();
        Map<Long, Sport> sports = new HashMap<>();
        for (Sport s : d.sports) sports.put(s.id, s);
        for (Champ c : d.champs) champs.put(c.id, c);
        for (Match m : d.matches) { m.champ = champs.get(m.cid); m.sport = sports.get(m.champ.sid); index(m); matches.put(m.id, m); }
        Champ virtual = new Champ();
        virtual.n = "Виртуальный футбол"; virtual.sid = 1;
        for (Match m : d.vfl) { m.virtual = true; m.champ = virtual; m.sport = sports.get(1L); index(m); }
        for (Account a : d.accounts) { init(a); accounts.put(a.login, a); }
        for (Account a : d.accounts) seed(a);
        for (Toto t : d.toto) { t.pool = new HashMap<>(); t.total = BigDecimal.ZERO; }
        sweep(false);
    }

    static String read(String name) throws Exception {
        InputStream in = Book.class.getResourceAsStream(name);
        if (in == null) return new String(Files.readAllBytes(Paths.get("stubs/stubserver", name)), StandardCharsets.UTF_8);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder(); char[] buf = new char[8192]; int n;
            while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            return sb.toString();
        }
    }

    private void index(Match m) {
        for (int k = 0; k < m.mk.size(); k++) {
            Market mk = m.mk.get(k);
            for (int i = 0; i < mk.v.length; i++) {
                Outcome o = new Outcome();
                o.id = m.id * 100 + k * 10 + i; o.m = m; o.mk = mk; o.i = i; o.v = mk.v[i];
                String p = mk.p == null ? "" : mk.p.stripTrailingZeros().toPlainString();
                switch (mk.k) {
                    case "1x2": o.group = "Исход матча"; o.sh = new String[]{"П1", "X", "П2"}[i]; o.name = new String[]{"Победа 1", "Ничья", "Победа 2"}[i]; break;
                    case "12": o.group = "Победитель"; o.sh = new String[]{"П1", "П2"}[i]; o.name = new String[]{"Победа 1", "Победа 2"}[i]; break;
                    case "tot": o.group = "Тотал"; o.sh = i == 0 ? "ТБ" : "ТМ"; o.p = mk.p; o.name = (i == 0 ? "Тотал больше (" : "Тотал меньше (") + p + ")"; break;
                    default: o.group = "Фора"; o.sh = "Ф" + (i + 1); o.p = i == 0 ? mk.p : mk.p.negate();
                        o.name = "Фора " + (i + 1) + " (" + (o.p.signum() > 0 ? "+" : "") + o.p.stripTrailingZeros().toPlainString() + ")";
                }
                outcomes.put(o.id, o);
            }
        }
    }

    void init(Account a) {
        if (a.bonuses == null) a.bonuses = new ArrayList<>();
        if (a.tx == null) a.tx = new ArrayList<>();
        if (a.msgs == null) a.msgs = new ArrayList<>();
        if (a.fav == null) a.fav = new ArrayList<>();
        a.basket = new LinkedHashMap<>(); a.vflSlip = new ArrayList<>(); a.promosUsed = new ArrayList<>(); a.bonusLog = new ArrayList<>();
        a.balance = money(a.balance == null ? BigDecimal.ZERO : a.balance);
        for (Tx t : a.tx) { t.id = ++seq; t.time = t0 - t.ago * 60L; t.status = status(t.type, t.back); }
        for (Msg m : a.msgs) { m.id = ++seq; }
    }

    private void seed(Account a) {
        if (a.bets == null) return;
        for (SeedBet s : a.bets) {
            List<Sel> sels = new ArrayList<>();
            for (long id : s.o) { Sel x = new Sel(); x.o = outcomes.get(id); x.v = x.o.v; sels.add(x); }
            Bet b = newBet(a, sels, s.sum, sels.size() == 1 ? 1 : 2, 0);
            b.time = t0 - s.ago * 60L;
            if (s.act16) ladder(b);
        }
    }

    /** A seeded bet that is a step of its owner's Act16 ladder in the period it was made in. */
    private void ladder(Bet x) {
        for (Period p : d.act16.periods) {
            if (x.time < t0 + p.start * 60L || x.time >= t0 + p.end * 60L) continue;
            Ladder l = null;
            for (Ladder y : ladders) if (y.period == p.period && y.login.equals(x.login)) l = y;
            if (l == null) { l = new Ladder(); l.id = ++seq; l.period = p.period; l.login = x.login; ladders.add(l); }
            l.steps.add(x);
            x.ladder = l;
        }
    }

    static String status(String type, boolean back) {
        if ("in".equals(type)) return "Зачисление";
        if ("toto".equals(type) || "bet".equals(type)) return "Списание";
        return back ? "Ожидает обработки" : "Выполнен";
    }

    // ---- helpers ----
    static long now() { return System.currentTimeMillis() / 1000; }
    static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }
    static String token() { byte[] b = new byte[16]; RND.nextBytes(b); StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }
    static String digits(int n) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) sb.append(RND.nextInt(10)); return sb.toString(); }
    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(); for (byte x : h) sb.append(String.format("%02x", x)); return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String fmt(String pattern, long sec) { SimpleDateFormat f = new SimpleDateFormat(pattern); f.setTimeZone(TZ); return f.format(new Date(sec * 1000)); }
    static Map<String, Object> m(Object... kv) { Map<String, Object> r = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]); return r; }
    static String mask(String login) { return login.length() < 8 ? login : login.substring(0, 4) + "***" + login.substring(login.length() - 4); }
    void send(String to, String code, String what) { codes.put(to, code); System.out.println("stubserver: " + what + " to " + to + ": " + code); }

    // ---- line ----
    long start(Match m) { return t0 + m.at * 60L; }
    boolean finished(Match m) { return m.virtual || m.fin || m.ended || now() >= start(m) + m.sport.dur * 60L; }
    boolean live(Match m) { return !finished(m) && now() >= start(m); }
    boolean line(Match m) { return !finished(m) && now() < start(m); }
    /** Open for bets in the given mode ("1" = live) within the time window (hours, null = any). */
    boolean open(Match m, boolean live, Integer hours) {
        if (live) return live(m);
        return line(m) && (hours == null || hours <= 0 || start(m) <= now() + hours * 3600L);
    }
    /** 1 won, 2 lost, 3 refunded, by the final score. */
    static int outcome(Outcome o, String score) {
        String[] s = score.split(":"); BigDecimal a = new BigDecimal(s[0]), b = new BigDecimal(s[1]);
        int c;
        switch (o.mk.k) {
            case "1x2": c = a.compareTo(b); return (o.i == 0 && c > 0) || (o.i == 1 && c == 0) || (o.i == 2 && c < 0) ? 1 : 2;
            case "12": c = a.compareTo(b); if (c == 0) return 3; return (o.i == 0) == (c > 0) ? 1 : 2;
            case "tot": c = a.add(b).compareTo(o.mk.p); if (c == 0) return 3; return (o.i == 0) == (c > 0) ? 1 : 2;
            default: c = a.add(o.mk.p).compareTo(b); if (c == 0) return 3; return (o.i == 0) == (c > 0) ? 1 : 2;
        }
    }

    // ---- accounts and sessions ----
    Account login(String login, String pass) {
        Account a = accounts.get(login.replaceAll("[^0-9A-Za-z@._-]", ""));
        return a != null && a.pass.equals(pass) ? a : null;
    }
    String openSession(Account a) {
        Session s = new Session(); s.login = a.login; s.seen = now();
        String id = token(); sessions.put(id, s); return id;
    }
    /** The account of a live session, or null (unknown, expired or empty). */
    Account session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) return null;
        if (now() - s.seen > sessionTtl) { sessions.remove(id); return null; }
        s.seen = now();
        return accounts.get(s.login);
    }
    BigDecimal bonusTotal(Account a) {
        BigDecimal t = BigDecimal.ZERO;
        for (Bonus b : a.bonuses) t = t.add(b.summ);
        return a.freebet == null ? t : t.add(a.freebet.sum);
    }
    Tx tx(Account a, String type, BigDecimal sum, String sys, boolean back) {
        Tx t = new Tx(); t.id = ++seq; t.type = type; t.sum = sum; t.sys = sys; t.back = back; t.time = now(); t.status = status(type, back);
        a.tx.add(t); return t;
    }

    // ---- bets ----
    Bet newBet(Account a, List<Sel> sels, BigDecimal sum, int btype, int sysK) {
        Bet b = new Bet(); b.id = ++seq; b.login = a.login; b.sels = sels; b.sum = money(sum); b.btype = btype; b.sysK = sysK; b.time = now();
        b.typeName = btype == 1 ? "Ординар" : btype == 2 ? "Экспресс" : "Система";
        bets.add(b); return b;
    }
    static BigDecimal odds(List<Sel> sels) { BigDecimal k = BigDecimal.ONE; for (Sel s : sels) k = k.multiply(s.v); return k.setScale(2, RoundingMode.HALF_UP); }

    /** Settles every open bet whose matches have all finished; credits the winnings when asked (seeded bets were paid before). */
    void sweep(boolean credit) {
        for (Bet b : bets) {
            if (b.result != 0) continue;
            boolean done = true;
            for (Sel s : b.sels) done &= finished(s.o.m);
            if (!done) continue;
            BigDecimal pay = BigDecimal.ZERO;
            int n = b.sels.size(), k = b.btype == 3 ? b.sysK : n;
            List<int[]> combos = combos(n, k);
            BigDecimal part = b.sum.divide(BigDecimal.valueOf(combos.size()), 10, RoundingMode.HALF_UP);
            int refunds = 0;
            for (int[] c : combos) {
                BigDecimal kf = BigDecimal.ONE; boolean lost = false;
                for (int i : c) {
                    int r = outcome(b.sels.get(i).o, b.sels.get(i).o.m.res);
                    if (r == 2) lost = true; else if (r == 1) kf = kf.multiply(b.sels.get(i).v); else refunds++;
                }
                if (!lost) pay = pay.add(b.fb || b.bonusId != 0 ? part.multiply(kf.subtract(BigDecimal.ONE)) : part.multiply(kf));
            }
            b.pay = money(pay);
            b.result = pay.signum() == 0 ? 2 : refunds == k * combos.size() ? 3 : 1;
            if (credit) { Account a = accounts.get(b.login); a.balance = a.balance.add(b.pay); }
        }
    }
    static List<int[]> combos(int n, int k) {
        List<int[]> r = new ArrayList<>(); int[] c = new int[k];
        for (int i = 0; i < k; i++) c[i] = i;
        while (k > 0) {
            r.add(Arrays.copyOf(c, k));
            int i = k - 1; while (i >= 0 && c[i] == n - k + i) i--;
            if (i < 0) break;
            c[i]++; for (int j = i + 1; j < k; j++) c[j] = c[j - 1] + 1;
        }
        return r;
    }
    /** What the bet can be cashed out for now, or null when it can't. */
    BigDecimal cashoutAmount(Bet b) {
        if (b.result != 0 || b.fb || b.bonusId != 0 || b.vfl || b.btype == 3) return null;
        return money(b.sum.multiply(d.cashout_rate));
    }
}
