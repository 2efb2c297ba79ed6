// Stand-in betting server: TOTO draws (show/list/check/save), the Act16 "ladder" tournament, the best-express
// rating service (its own base URL), the casino URL and the bet-games snippet.
package stubserver;

import stubserver.Book.Account;
import stubserver.Book.Act16;
import stubserver.Book.Bet;
import stubserver.Book.Ladder;
import stubserver.Book.Match;
import stubserver.Book.Outcome;
import stubserver.Book.Period;
import stubserver.Book.Sel;
import stubserver.Book.Toto;
import stubserver.Book.Winner;
import stubserver.BettingServer.Fail;
import stubserver.BettingServer.Raw;
import stubserver.BettingServer.Req;
import stubserver.BettingServer.Top;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Book.m;

final class PromoRoutes {
    private final Book b;

    private PromoRoutes(Book b) { this.b = b; }

    static void register(BettingServer s) {
        PromoRoutes x = new PromoRoutes(s.book);
        s.route("api/toto/show", r -> x.toto(x.b.d.toto.get(0)));
        s.route("api/toto/totolist", r -> x.toto(x.draw(r.l("id"))));
        s.route("api/toto/check", x::totoCheck);
        s.route("api/toto/save", x::totoSave);
        s.route("api/actions/act16", r -> x.top(x.current(), 0));
        s.route("api/actions/act16/winner", r -> x.winners(x.closed(), r.i("winners", 10)));
        s.route("api/actions/act16/myresult", x::myResult);
        s.route("api/actions/act16/rules", x::rules);
        s.route("api/actions/act16/listperiod", x::periods);
        s.route("api/actions/act16/showperiod", x::showPeriod);
        s.route("api/actions/act16/show", x::ladder);
        s.route("api/actions/act16/join", r -> x.join(r, false));
        s.route("api/actions/act16/add", r -> x.join(r, true));
        s.route("bestexpress/leaders", x::leaders);
        s.route("bestexpress/bets", x::expressBets);
        s.route("bestexpress/getMyActionExpress", x::myExpress);
        s.route("api/casino_url", r -> { r.user(); return m("url", s.base() + "/casino?session=" + r.session()); });
        s.route("api/getbetgames", x::betGames);
    }

    // ---- TOTO: one event per match (its 1X2 market), select[event] = outcome ----
    Toto draw(long num) {
        for (Toto t : b.d.toto) if (t.num == num) return t;
        throw new Fail(404, "Тираж не найден");
    }

    private boolean active(Toto t) {
        for (long id : t.matches) if (!b.line(b.matches.get(id))) return false;
        return true;
    }

    Object toto(Toto t) {
        List<Object> events = new ArrayList<>();
        boolean active = active(t);
        for (int e = 0; e < t.matches.length; e++) {
            Match m = b.matches.get(t.matches[e]);
            long ts = b.start(m);
            BigDecimal evPool = BigDecimal.ZERO;
            for (int i = 0; i < 3; i++) evPool = evPool.add(t.pool.getOrDefault(m.id * 100 + i, BigDecimal.ZERO));
            List<Object> odds = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Outcome o = b.outcomes.get(m.id * 100 + i);
                BigDecimal bet = t.pool.getOrDefault(o.id, BigDecimal.ZERO);
                float pct = evPool.signum() == 0 ? 0 : bet.multiply(BigDecimal.valueOf(100)).divide(evPool, 1, RoundingMode.HALF_UP).floatValue();
                odds.add(m("tid", t.num, "minid", String.valueOf(e + 1), "eventid", o.id, "evname", o.sh, "inputname", "select[" + (e + 1) + "]",
                        "odd", o.v.floatValue(), "percent", pct, "total_bet", bet.floatValue(), "active", active ? 1 : 0,
                        "dt", Book.fmt("dd.MM.yyyy", ts), "tm", Book.fmt("HH:mm", ts), "timestamp", ts));
            }
            events.add(m("id", e + 1, "matchid", m.id, "matchName", m.n, "champName", m.champ.n, "sportName", m.sport.n,
                    "start_dt", Book.fmt("dd.MM.yyyy", ts), "start_tm", Book.fmt("HH:mm", ts), "timestamp", ts, "active", active ? 1 : 0, "odds", odds));
        }
        return m("toto_num", t.num, "toto_fund", t.fund.floatValue(), "toto_jack", t.jack.intValue(), "toto_jack_text", t.jack_text,
                "toto_all", t.count, "min_bet", t.min_bet, "toto_pool", t.total.floatValue(), "kurs", 1f, "isCash", active, "data", events);
    }

    /** The selection of the request: event number -> outcome id, checked against the current draw. */
    private TreeMap<Integer, Long> selection(Req r, Toto t) {
        TreeMap<Integer, Long> sel = new TreeMap<>();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().matches("select\\[\\d+]")) continue;
            int ev = Integer.parseInt(e.getKey().replaceAll("\\D", ""));
            long out = Long.parseLong(e.getValue());
            if (ev < 1 || ev > t.matches.length || out / 100 != t.matches[ev - 1] || out % 100 > 2) throw new Fail(5, "Неверный выбор в событии " + ev);
            sel.put(ev, out);
        }
        return sel;
    }

    private String hash(Toto t, TreeMap<Integer, Long> sel) { return Book.md5(t.num + ":" + sel); }

    Object totoCheck(Req r) {
        Toto t = b.d.toto.get(0);
        TreeMap<Integer, Long> sel = selection(r, t);
        return m("hash", hash(t, sel), "minbet", t.min_bet, "selected", sel.size());
    }

    Object totoSave(Req r) {
        Account a = r.user();
        Toto t = b.d.toto.get(0);
        TreeMap<Integer, Long> sel = selection(r, t);
        if (!active(t)) throw new Fail(5, "Прием ставок на тираж закрыт");
        if (sel.size() != t.matches.length) throw new Fail(5, "Выберите исход в каждом событии");
        if (!hash(t, sel).equals(r.s("hash"))) throw new Fail(5, "Выбор изменился, проверьте купон");
        BigDecimal sum = r.dec("sum");
        if (sum.compareTo(BigDecimal.valueOf(t.min_bet)) < 0) throw new Fail(6, "Минимальная ставка " + t.min_bet);
        if (a.balance.compareTo(sum) < 0) throw new Fail(403, "Недостаточно средств на счете");
        a.balance = a.balance.subtract(Book.money(sum));
        for (long out : sel.values()) t.pool.merge(out, sum, BigDecimal::add);
        t.count++;
        t.total = t.total.add(sum);
        b.tx(a, "toto", Book.money(sum), "Тираж " + t.num, false);
        return new Top().put2("success", true);
    }

    // ---- Act16: ladders of single bets with odds kf_min..kf_max; a ladder's kf = product of its won steps ----
    Period current() {
        for (Period p : b.d.act16.periods) if (Book.now() >= b.t0 + p.start * 60L && Book.now() < b.t0 + p.end * 60L) return p;
        return null;
    }

    Period closed() {
        Period last = null;
        for (Period p : b.d.act16.periods) if (Book.now() >= b.t0 + p.end * 60L) last = p;
        return last;
    }

    static BigDecimal kf(Ladder l) {
        BigDecimal k = BigDecimal.ONE;
        for (Bet x : l.steps) if (x.result == 1) k = k.multiply(x.sels.get(0).v);
        return k.setScale(2, RoundingMode.HALF_UP);
    }

    private List<Ladder> ranked(Period p) {
        List<Ladder> out = new ArrayList<>();
        for (Ladder l : b.ladders) if (p != null && l.period == p.period) out.add(l);
        out.sort((x, y) -> kf(y).compareTo(kf(x)));
        return out;
    }

    private Ladder ladderOf(String login, Period p) {
        for (Ladder l : b.ladders) if (p != null && l.period == p.period && l.login.equals(login)) return l;
        return null;
    }

    private static BigDecimal nextSum(Act16 c, Ladder l) { return c.startsum.add(c.step.multiply(BigDecimal.valueOf(l == null ? 0 : l.steps.size()))); }

    /** The act16 block of a history item: whether the bet can start (join) or extend (add) a ladder. */
    static Map<String, Object> act16Flags(Book b, Bet x) {
        PromoRoutes p = new PromoRoutes(b);
        Period cur = p.current();
        Act16 c = b.d.act16;
        BigDecimal v = x.sels.get(0).v;
        Ladder l = p.ladderOf(x.login, cur);
        boolean ok = cur != null && x.ladder == null && x.result == 0 && x.btype == 1 && !x.vfl && !x.fb && x.bonusId == 0
                && v.compareTo(c.kf_min) >= 0 && v.compareTo(c.kf_max) <= 0 && x.sum.compareTo(nextSum(c, l)) >= 0;
        return m("canjoin", ok && l == null ? 1 : 0, "canadd", ok && l != null ? 1 : 0, "canaddp", ok && l != null ? "1" : "0", "joined", x.ladder != null ? 1 : 0);
    }

    Object join(Req r, boolean add) {
        Account a = r.user();
        long cid = r.l("cid");
        Bet x = null;
        for (Bet y : b.bets) if (y.id == cid && y.login.equals(a.login)) x = y;
        if (x == null) throw new Fail(404, "Ставка не найдена");
        Map<String, Object> f = act16Flags(b, x);
        if (!Integer.valueOf(1).equals(f.get(add ? "canadd" : "canjoin"))) throw new Fail(9, "Ставка не подходит под условия акции");
        Period cur = current();
        Ladder l = add ? ladderOf(a.login, cur) : new Ladder();
        if (!add) { l.id = ++b.seq; l.period = cur.period; l.login = a.login; b.ladders.add(l); }
        l.steps.add(x);
        x.ladder = l;
        return m("message", add ? "Ставка добавлена в лестницу, ступень " + l.steps.size() : "Вы участвуете в акции");
    }

    Object top(Period p, int type) {
        List<Object> out = new ArrayList<>();
        int row = 0;
        for (Ladder l : ranked(p))
            out.add(m("id", l.id, "kf", kf(l), "login", Book.mask(l.login), "max", kf(l), "row", ++row, "type", type, "User_ID", l.login, "win", 0));
        return out;
    }

    Object winners(Period p, int n) {
        List<Object> out = new ArrayList<>();
        if (p == null || p.winners == null) return out;
        int row = 0;
        for (Winner w : p.winners)
            if (row < n) out.add(m("id", p.period * 1000 + row, "kf", w.kf, "login", Book.mask(w.login), "max", w.kf, "row", ++row, "type", 1, "User_ID", w.login, "win", w.win.intValue()));
        return out;
    }

    Object myResult(Req r) {
        Account a = r.user();
        Act16 c = b.d.act16;
        List<Object> out = new ArrayList<>();
        Period cur = current();
        List<Ladder> ranked = ranked(cur);
        for (Ladder l : ranked)
            if (l.login.equals(a.login))
                out.add(m("id", l.id, "kf", kf(l).toPlainString(), "login", a.login, "max", kf(l), "row", ranked.indexOf(l) + 1, "step", String.valueOf(l.steps.size()),
                        "user_id", a.login, "next_kf_min", c.kf_min, "next_kf_max", c.kf_max, "next_summ", nextSum(c, l)));
        return out;
    }

    Object rules(Req r) {
        Act16 c = b.d.act16;
        Period cur = current();
        return m("title", c.title, "text", c.text, "sum", m("fond", cur == null ? "0" : cur.sum.toPlainString(), "period", cur == null ? 0 : cur.period,
                "startsum", c.startsum, "step", c.step, "winers", c.winers));
    }

    Object periods(Req r) {
        List<Object> out = new ArrayList<>();
        for (Period p : b.d.act16.periods) {
            long s = b.t0 + p.start * 60L, e = b.t0 + p.end * 60L;
            int n = ranked(p).size();
            out.add(m("date_start", Book.fmt("dd.MM.yyyy", s), "date_end", Book.fmt("dd.MM.yyyy", e), "sum", p.sum.intValue(), "period", p.period,
                    "is_closed", Book.now() >= e, "count_active", n, "count_all_active", n, "count_wins", p.winners == null ? 0 : p.winners.size(), "time_s", s, "time_e", e));
        }
        return out;
    }

    Object showPeriod(Req r) {
        int num = r.i("period", 0);
        List<Object> out = new ArrayList<>();
        for (Period p : b.d.act16.periods) {
            if (p.period != num) continue;
            if (p.winners != null)
                for (Winner w : p.winners) out.add(m("period", num, "id", num * 1000 + out.size(), "win", 1, "kf", w.kf, "login", Book.mask(w.login)));
            for (Ladder l : ranked(p)) out.add(m("period", num, "id", l.id, "win", 0, "kf", kf(l), "login", Book.mask(l.login)));
        }
        return out;
    }

    Object ladder(Req r) {
        long id = r.l("id");
        List<Object> out = new ArrayList<>();
        for (Ladder l : b.ladders)
            if (l.id == id)
                for (Bet x : l.steps) {
                    Sel s = x.sels.get(0);
                    out.add(m("kef", s.v, "name", s.o.m.n + ": " + s.o.name, "period", l.period,
                            "status", x.result == 0 ? "X" : x.result == 1 ? "W" : x.result == 2 ? "L" : "R"));
                }
        return out;
    }

    // ---- best express: the day's express bets ranked by their odds ----
    private List<Bet> express(String day) {
        Map<String, Bet> best = new LinkedHashMap<>();
        for (Bet x : b.bets) {
            if (x.btype != 2 || x.vfl || !Book.fmt("dd/MM/yyyy", x.time).equals(day)) continue;
            Bet y = best.get(x.login);
            if (y == null || Book.odds(x.sels).compareTo(Book.odds(y.sels)) > 0) best.put(x.login, x);
        }
        List<Bet> out = new ArrayList<>(best.values());
        out.sort((x, y) -> Book.odds(y.sels).compareTo(Book.odds(x.sels)));
        return out;
    }

    private static String today() { return Book.fmt("dd/MM/yyyy", Book.now()); }

    Object leaders(Req r) {
        List<Object> out = new ArrayList<>();
        int place = 0;
        for (Bet x : express(r.s("date") == null ? today() : r.s("date"))) {
            List<String> prizes = b.d.best_prizes;
            out.add(m("id", x.id, "number", ++place, "login", Book.mask(x.login), "koef", Book.odds(x.sels), "prize", place <= prizes.size() ? prizes.get(place - 1) : ""));
        }
        return Raw.json(out);
    }

    Object expressBets(Req r) {
        List<Object> out = new ArrayList<>();
        long id = r.l("id");
        for (Bet x : b.bets)
            if (x.id == id && x.btype == 2)
                for (Sel s : x.sels)
                    out.add(m("id", s.o.id, "sport_id", String.valueOf(s.o.m.sport.id), "coef", s.v, "match", s.o.m.n, "champ", s.o.m.champ.n,
                            "event", s.o.name, "sport", s.o.m.sport.n));
        return Raw.json(out);
    }

    Object myExpress(Req r) {
        Account a = r.user();
        List<Bet> ranked = express(today());
        int place = 0;
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i).login.equals(a.login)) place = i + 1;
        List<Object> bets = new ArrayList<>();
        for (Bet x : b.bets)
            if (x.btype == 2 && !x.vfl && x.login.equals(a.login) && Book.fmt("dd/MM/yyyy", x.time).equals(today()))
                bets.add(m("id", x.id, "sum_coef", Book.odds(x.sels)));
        return Raw.json(m("place", place, "bets", bets));
    }

    Object betGames(Req r) {
        Account a = r.user();
        String token = Book.md5(a.login + r.session()).substring(0, 16);
        if (r.i("onlytoken", 0) == 1) return token;
        StringBuilder sb = new StringBuilder("<div class=\"betgames\" data-token=\"" + token + "\"><h3>ТВ-игры</h3><ul>");
        for (String g : b.d.betgames) sb.append("<li>").append(g).append("</li>");
        return sb.append("</ul><p>Баланс: ").append(a.balance.toPlainString()).append(' ').append(b.d.cur).append("</p></div>").toString();
    }
}
