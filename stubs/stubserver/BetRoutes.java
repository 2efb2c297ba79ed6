// Stand-in betting server: the bet slip (basket add/delete/clear/save), fast bets with bonus or freebet,
// express and system bets, cash-out, bet history and the VFL (virtual football) slip. Bets move the balance and
// settle by the final scores in data.json (Book.sweep).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import stubserver.Book.Account;
import stubserver.Book.Bet;
import stubserver.Book.Bonus;
import stubserver.Book.Match;
import stubserver.Book.Outcome;
import stubserver.Book.Sel;
import stubserver.BettingServer.Fail;
import stubserver.BettingServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Book.m;

final class BetRoutes {
    private static final int PAGE = 10;
    private final Book b;

    private BetRoutes(Book b) { this.b = b; }

    static void register(BettingServer s) {
        BetRoutes x = new BetRoutes(s.book);
        s.route("api/basket", r -> x.basket(r.user()));
        s.route("api/basket/addnodel", x::add);
        s.route("api/basket/delete", r -> { Account a = r.user(); a.basket.remove(x.factor(r).get(0).getAsString()); return x.basket(a); });
        s.route("api/basket/clear", r -> { Account a = r.user(); a.basket.clear(); return x.basket(a); });
        s.route("api/basket/fast", x::fast);
        s.route("api/basket/save", x::save);
        s.route("api/user/cashout", x::cashout);
        s.route("api/user/history", x::history);
        s.route("api/games/vflmobile/add", x::vflAdd);
        s.route("api/games/vflmobile/save", x::vflSave);
        s.route("api/games/vflmobile/clear", r -> { r.user().vflSlip.clear(); return null; });
    }

    /** The one selection of coefs_ids: [["apid", value, outcomeType]]. */
    JsonArray factor(Req r) {
        try {
            return JsonParser.parseString(r.need("coefs_ids")).getAsJsonArray().get(0).getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(400, 400, "Неверный параметр coefs_ids");
        }
    }

    /** The outcome of an apid, open for bets. */
    Outcome outcome(String apid) {
        Outcome o = apid.matches("\\d+") ? b.outcomes.get(Long.parseLong(apid)) : null;
        if (o == null || o.m.virtual || b.finished(o.m)) throw new Fail(5, "Событие недоступно для ставок");
        return o;
    }

    static BigDecimal value(JsonArray f) {
        JsonElement v = f.size() > 1 ? f.get(1) : null;
        return v == null || v.isJsonNull() ? null : v.getAsBigDecimal();
    }

    /** Odds moved since the client saw them: refused unless save_any allows it (3 any change, 2 a rise). */
    static void checkOdds(Req r, BigDecimal seen, Outcome o) {
        if (seen == null || seen.compareTo(o.v) == 0) return;
        int any = r.i("save_any", 1);
        if (any == 3 || (any == 2 && o.v.compareTo(seen) > 0)) return;
        throw new Fail(4, "Коэффициент изменился: " + o.v.toPlainString());
    }

    BigDecimal stake(Req r) {
        BigDecimal sum = r.dec("sum");
        if (sum.compareTo(b.d.min_bet) < 0) throw new Fail(6, "Минимальная ставка " + b.d.min_bet.toPlainString());
        if (sum.compareTo(b.d.max_bet) > 0) throw new Fail(6, "Максимальная ставка " + b.d.max_bet.toPlainString());
        return sum;
    }

    static void debit(Account a, BigDecimal sum) {
        if (a.balance.compareTo(sum) < 0) throw new Fail(3, "Недостаточно средств на счете");
        a.balance = a.balance.subtract(Book.money(sum));
    }

    Sel sel(Outcome o) { Sel s = new Sel(); s.o = o; s.v = o.v; s.live = b.live(o.m); return s; }

    // ---- basket ----
    Object add(Req r) {
        Account a = r.user();
        JsonArray f = factor(r);
        Outcome o = outcome(f.get(0).getAsString());
        BigDecimal sum = r.s("sum") == null ? b.d.min_bet : r.dec("sum");
        a.basket.put(String.valueOf(o.id), m("add_value", o.v, "sum", sum.intValue()));
        return basket(a);
    }

    /** Basket2Response.data: the stakes with current odds, the express rate, system sizes and express bonuses. */
    Object basket(Account a) {
        Map<String, Object> list = new LinkedHashMap<>();
        List<BigDecimal> odds = new ArrayList<>();
        boolean dependent = false;
        for (Map.Entry<String, Map<String, Object>> e : a.basket.entrySet()) {
            Outcome o = b.outcomes.get(Long.parseLong(e.getKey()));
            Match m = o.m;
            Map<String, Object> dep = new LinkedHashMap<>();
            for (String k : a.basket.keySet())
                if (!k.equals(e.getKey()) && b.outcomes.get(Long.parseLong(k)).m == m) dep.put(k, 1);
            dependent |= !dep.isEmpty();
            boolean open = !b.finished(m);
            if (open) odds.add(o.v);
            List<Object> bonuses = new ArrayList<>();
            for (Bonus x : a.bonuses)
                if (!"express".equals(x.domain) && o.v.compareTo(x.min_koef) >= 0)
                    bonuses.add(m("bonus_id", x.bonus_id, "domain", x.domain, "min_koef", x.min_koef, "min_koef_cnt", x.min_koef_cnt, "summ", x.summ, "title", x.title));
            String type = b.live(m) ? "live" : "line";
            list.put(e.getKey(), m("id", o.id, "add_value", e.getValue().get("add_value"), "b0", o.v, "bb", e.getKey(), "bonuses", bonuses,
                    "cash", e.getValue().get("sum"), "champname", m.champ.n, "deleted", !open, "dep", dep, "event_name", o.name, "is_vip", 0,
                    "kfval0", o.v.toPlainString(), "lang", 0, "legacy_key", e.getKey(), "market_data", e.getKey(), "match0", m.id,
                    "matchid", m.id, "matchname", m.n, "mtype", type, "mtype0", type, "mymax", b.d.max_bet, "new_max_bet", b.d.max_bet,
                    "old_value", e.getValue().get("add_value"), "placed", false, "sel0", o.sh, "sid", m.sport.id, "specVal", 0,
                    "specValOrdinar", 0, "spid", m.sport.id, "sportname", m.sport.n, "sum", e.getValue().get("sum"), "value", o.v,
                    "vmaxbet", b.d.max_bet.toPlainString()));
        }
        int n = odds.size();
        List<Object> sizes = new ArrayList<>();
        for (int k = 2; k < n; k++) sizes.add(m("id", String.valueOf(k), "name", k + "/" + n));
        Map<String, Object> bonusExp = new LinkedHashMap<>();
        for (Bonus x : a.bonuses)
            if ("express".equals(x.domain)) bonusExp.put(String.valueOf(x.bonus_id), m("cash", x.summ, "min_cnt", x.min_koef_cnt, "min_odd", x.min_koef));
        BigDecimal rate = BigDecimal.ONE;
        for (BigDecimal v : odds) rate = rate.multiply(v);
        return m("express_rate", n >= 2 && !dependent ? rate.setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO,
                "max_bet_for_express", b.d.max_bet, "light", 1, "isVip", 0, "system_size", n >= 3 ? sizes : null,
                "bonus_exp", bonusExp, "stakes_list", list);
    }

    // ---- bets ----
    /** One-outcome bet: from the balance, a bonus (bonus=id) or the freebet (fb=1). */
    Object fast(Req r) {
        Account a = r.user();
        JsonArray f = factor(r);
        Outcome o = outcome(f.get(0).getAsString());
        checkOdds(r, value(f), o);
        BigDecimal sum;
        int bonusId = r.i("bonus", 0);
        boolean fb = r.i("fb", 0) == 1;
        if (fb) {
            if (a.freebet == null || a.freebet.match != o.m.id || o.v.compareTo(a.freebet.min_koef) < 0)
                throw new Fail(7, "Фрибет нельзя использовать для этой ставки");
            sum = a.freebet.sum;
            a.freebet = null;
        } else if (bonusId != 0) {
            Bonus x = bonus(a, bonusId);
            if ("express".equals(x.domain) || o.v.compareTo(x.min_koef) < 0) throw new Fail(7, "Бонус нельзя использовать для этой ставки");
            sum = x.summ;
            a.bonuses.remove(x);
        } else {
            sum = stake(r);
            debit(a, sum);
        }
        List<Sel> sels = new ArrayList<>();
        sels.add(sel(o));
        Bet bet = b.newBet(a, sels, sum, 1, 0);
        bet.fb = fb;
        bet.bonusId = bonusId;
        return m("bet_id", bet.id);
    }

    static Bonus bonus(Account a, int id) {
        for (Bonus x : a.bonuses) if (x.bonus_id == id) return x;
        throw new Fail(7, "Бонус не найден");
    }

    /** Saves the basket: express (2, setbonus = express bonus), system (3, system_type = k) or singles (1, sum[key]). */
    Object save(Req r) {
        Account a = r.user();
        int type = r.i("bet_type", 2);
        List<Sel> sels = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : a.basket.entrySet()) {
            Outcome o = b.outcomes.get(Long.parseLong(e.getKey()));
            if (b.finished(o.m)) continue;
            checkOdds(r, (BigDecimal) e.getValue().get("add_value"), o);
            sels.add(sel(o));
        }
        List<Integer> ids = new ArrayList<>();
        if (type == 1) {
            BigDecimal total = BigDecimal.ZERO;
            for (Sel s : sels) if (r.s("sum[" + s.o.id + "]") != null) total = total.add(r.dec("sum[" + s.o.id + "]"));
            debit(a, total);
            for (Sel s : sels)
                if (r.s("sum[" + s.o.id + "]") != null) ids.add(b.newBet(a, Collections.singletonList(s), r.dec("sum[" + s.o.id + "]"), 1, 0).id);
        } else {
            int n = sels.size();
            for (int i = 0; i < n; i++)
                for (int j = i + 1; j < n; j++)
                    if (sels.get(i).o.m == sels.get(j).o.m) throw new Fail(5, "В купоне несколько исходов одного матча");
            if (n < (type == 3 ? 3 : 2)) throw new Fail(5, type == 3 ? "Для системы нужно от 3 событий" : "Для экспресса нужно от 2 событий");
            int k = type == 3 ? r.i("system_type", 0) : 0;
            if (type == 3 && (k < 2 || k >= n)) throw new Fail(5, "Неверный размер системы");
            BigDecimal sum;
            int bonusId = type == 2 ? r.i("setbonus", 0) : 0;
            if (bonusId != 0) {
                Bonus x = bonus(a, bonusId);
                boolean ok = "express".equals(x.domain) && n >= (x.min_koef_cnt == null ? 2 : x.min_koef_cnt);
                for (Sel s : sels) ok &= s.v.compareTo(x.min_koef) >= 0;
                if (!ok) throw new Fail(7, "Экспресс не подходит под условия бонуса");
                sum = x.summ;
                a.bonuses.remove(x);
            } else {
                sum = stake(r);
                debit(a, sum);
            }
            Bet bet = b.newBet(a, sels, sum, type == 3 ? 3 : 2, k);
            bet.bonusId = bonusId;
            ids.add(bet.id);
        }
        a.basket.clear();
        return "Ставка принята, купон " + ids;
    }

    Object cashout(Req r) {
        Account a = r.user();
        Bet bet = bet(a, r.l("bet_id"));
        BigDecimal amount = b.cashoutAmount(bet);
        if (amount == null) throw new Fail(8, "Кэшаут для этой ставки недоступен");
        if (amount.compareTo(r.dec("amount")) != 0) throw new Fail(8, "Сумма кэшаута изменилась: " + amount.toPlainString());
        bet.result = 6;
        bet.cashout = amount;
        bet.pay = amount;
        a.balance = a.balance.add(amount);
        return m("msg", "Кэшаут выполнен", "amount", amount, "text_status", "Выплачено", "stop", 1, "status", "ok", "hide", 1);
    }

    Bet bet(Account a, long id) {
        for (Bet x : b.bets) if (x.id == id && x.login.equals(a.login)) return x;
        throw new Fail(404, "Ставка не найдена");
    }

    /** filter = four 0/1 flags: calculated, not calculated, won, lost; offset = page. */
    Object history(Req r) {
        Account a = r.user();
        String f = r.s("filter") == null ? "0111" : r.s("filter") + "0000";
        List<Object> page = new ArrayList<>();
        int skip = r.i("offset", 0) * PAGE;
        for (int i = b.bets.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Bet x = b.bets.get(i);
            boolean settled = x.result != 0, won = x.result == 1 || x.result == 6, lost = x.result == 2;
            boolean show = settled ? f.charAt(0) == '1' || (won && f.charAt(2) == '1') || (lost && f.charAt(3) == '1') : f.charAt(1) == '1';
            if (!x.login.equals(a.login) || !show || skip-- > 0) continue;
            page.add(item(x, a));
        }
        return m("count", page.size(), "bet_list", page);
    }

    Map<String, Object> item(Bet x, Account a) {
        List<Object> events = new ArrayList<>(), results = new ArrayList<>();
        for (int i = 0; i < x.sels.size(); i++) {
            Sel s = x.sels.get(i);
            Match m = s.o.m;
            boolean fin = b.finished(m);
            int res = fin ? Book.outcome(s.o, m.res) : 0;
            results.add(res);
            long t = b.start(m);
            events.add(m("begun", Book.now() >= t ? 1 : 0, "champname", m.champ.n, "eventid", s.o.id, "eventname", s.o.name, "is_odd", false,
                    "koefnum", i + 1, "live_in_mix", s.live ? 1 : 0, "matchid", m.id, "matchname", m.n, "mdt", Book.fmt("dd.MM.yyyy", t),
                    "mdttm", t, "mtm", Book.fmt("HH:mm", t), "result", res, "result_text", fin ? m.res : b.live(m) ? m.sc : "",
                    "sport_id", m.sport.id, "value", s.v.toPlainString(), "value1", s.v));
        }
        int n = x.sels.size(), k = x.btype == 3 ? x.sysK : n;
        BigDecimal co = b.cashoutAmount(x);
        String resultText = x.result == 0 ? "Не рассчитана" : x.result == 1 ? "Выигрыш" : x.result == 2 ? "Проигрыш" : x.result == 3 ? "Возврат" : "Кэшаут";
        return m("bet_id", x.id, "true_bet_id", x.id, "bet_status", x.result == 0 ? 0 : 1, "bet_type", x.btype, "btype", x.btype,
                "type_name", (x.vfl ? "VFL " : "") + x.typeName, "bonus", x.fb || x.bonusId != 0 ? "1" : "0",
                "calc_cashout_sum", x.cashout == null ? null : x.cashout.toPlainString(), "cashout_allowed", co != null,
                "cashout_amount", co == null ? null : co.toPlainString(), "cashout_result", co == null ? null : "0", "cid", x.id,
                "dt", Book.fmt("dd.MM.yyyy", x.time), "dttm", x.time, "tm", Book.fmt("HH:mm", x.time), "final_odd", Book.odds(x.sels).toPlainString(),
                "is_odd", false, "mix", 0, "pay_sum", x.pay == null ? "0" : x.pay.toPlainString(), "result", x.result, "result_text", resultText,
                "results", results, "sys_combi", Book.combos(n, k).size(), "sys_count", n, "sys_size", k, "sys_size_text", k + "/" + n,
                "total_bet", x.sum, "vfl", x.vfl ? 1 : 0, "virtual", x.vfl, "act16", PromoRoutes.act16Flags(b, x), "events", events);
    }

    // ---- VFL (JSON bodies) ----
    Object vflAdd(Req r) {
        Account a = r.user();
        if (r.json == null || !r.json.has("bets")) throw new Fail(400, 400, "Нет ставок");
        List<Outcome> slip = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("bets")) {
            Outcome o = b.outcomes.get(e.getAsJsonObject().get("id").getAsLong());
            if (o == null || !o.m.virtual) throw new Fail(5, "Событие VFL недоступно");
            if (o.v.compareTo(e.getAsJsonObject().get("odds").getAsBigDecimal()) != 0) throw new Fail(4, "Коэффициент изменился: " + o.v.toPlainString());
            slip.add(o);
        }
        a.vflSlip.clear();
        a.vflSlip.addAll(slip);
        return null;
    }

    Object vflSave(Req r) {
        Account a = r.user();
        int type = r.i("bet_type", 1);
        if (a.vflSlip.isEmpty() || (type == 1) != (a.vflSlip.size() == 1)) throw new Fail(5, "Неверный тип ставки VFL");
        List<Sel> sels = new ArrayList<>();
        for (Outcome o : a.vflSlip) {
            for (Sel s : sels) if (s.o.m == o.m) throw new Fail(5, "В купоне несколько исходов одного матча");
            sels.add(sel(o));
        }
        BigDecimal sum = stake(r);
        debit(a, sum);
        Bet bet = b.newBet(a, sels, sum, type == 1 ? 1 : 2, 0);
        bet.vfl = true;
        a.vflSlip.clear();
        return null;
    }
}
