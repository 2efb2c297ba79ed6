// Stand-in betting server: login, registration by SMS, password recovery (captcha + SMS), user info and balance,
// e-mail set/verify/change, messages, transactions and withdrawal cancelling, promo codes, favourites, payment
// method lists, settings, the dev service's registration gift, and identification by an SMS code (api/cps/...).
package stubserver;

import stubserver.Book.Account;
import stubserver.Book.Bonus;
import stubserver.Book.Match;
import stubserver.Book.Msg;
import stubserver.Book.Pay;
import stubserver.Book.Promo;
import stubserver.Book.Tx;
import stubserver.BettingServer.Fail;
import stubserver.BettingServer.Raw;
import stubserver.BettingServer.Req;
import stubserver.BettingServer.Top;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Book.m;

final class AccountRoutes {
    private static final int PAGE = 3;
    private final Book b;

    private AccountRoutes(Book b) { this.b = b; }

    static void register(BettingServer s) {
        AccountRoutes a = new AccountRoutes(s.book);
        s.route("api/autorize", a::auth);
        s.route("api/smsregistration", a::register);
        s.route("api/user/capcha", a::captcha);
        s.route("api/user/recover", a::recover);
        s.route("api/user/recover/checksms", a::recoverSms);
        s.route("api/user/passchange", a::changePassword);
        s.route("api/user/info", r -> a.detail(r.user(), null));
        s.route("api/user/balance", a::balance);
        s.route("api/actions/freebet", a::freebet);
        s.route("api/user/inout", a::transactions);
        s.route("api/user/inout/back", r -> m("response", a.cancel(r, "out").status));
        s.route("api/user/inout/ltolback", a::cancelL2L);
        s.route("api/user/messages", a::messages);
        s.route("api/user/messages/read", a::read);
        s.route("api/user/accept", a::accept);
        s.route("api/user/settoken", r -> { r.user().fcm = r.need("token"); return null; });
        s.route("api/user/useredit/settings", r -> { r.user().lang = r.s("lang_id"); return null; });
        s.route("api/user/email/set", a::setEmail);
        s.route("api/user/email/verify", a::verifyEmail);
        s.route("api/user/email/change", a::changeEmail);
        s.route("api/pay/in/list", r -> a.payList(r, a.b.d.pay_in));
        s.route("api/pay/out/list", r -> a.payList(r, a.b.d.pay_out));
        s.route("api/actions/regpromocodes", r -> m("summ", a.promo(r.user(), r.need("promo")).toPlainString()));
        s.route("api/favorites", r -> a.favorites(r.user()));
        s.route("api/favorites/add", a::addFavorite);
        s.route("api/favorites/delete", a::deleteFavorite);
        s.route("api/v1/build/statpro/gift", a::gift);
        s.route("api/cps/auth", a::cpsAuth);
        s.route("api/cps/smscheck", a::cpsSmscheck);
    }

    /** The AuthDetail of an account (data of api/autorize and api/user/info); express bonuses go to the basket's bonus_exp. */
    Map<String, Object> detail(Account a, String session) {
        List<Object> bonuses = new ArrayList<>();
        for (Bonus x : a.bonuses)
            if (!"express".equals(x.domain)) bonuses.add(m("bonus_id", x.bonus_id, "domain", x.domain, "min_koef", x.min_koef, "min_koef_cnt", x.min_koef_cnt, "summ", x.summ, "title", x.title));
        return m("session", session, "l", a.login, "fn", a.fn, "ln", a.ln, "e", a.e, "t", a.login, "vip", a.vip, "stat_pr", a.vip == 1 ? "high" : null,
                "s", a.balance, "b", a.balance, "b2", b.bonusTotal(a), "b3", BigDecimal.ZERO, "b4", BigDecimal.ZERO,
                "cur", b.d.cur, "curid", b.d.curid, "decimals", b.d.decimals, "cntr", "KZ", "a", a.a, "cps", a.cps, "accept_txt", a.accept_txt,
                "email_approve", a.email_approve, "pd_activation_need", false, "message", a.info == null ? null : a.info.message,
                "info", a.info, "action", new ArrayList<>(), "bonuses", bonuses);
    }

    Object auth(Req r) {
        Account a = b.login(r.need("login"), r.need("passw"));
        if (a == null) throw new Fail(1, "Неверный логин или пароль");
        return detail(a, b.openSession(a));
    }

    Object register(Req r) {
        String phone = r.need("telnum").replaceAll("\\D", "");
        if (phone.length() < 11) throw new Fail(1, "Неверный номер телефона");
        if (b.accounts.containsKey(phone)) throw new Fail(1, "Этот номер уже зарегистрирован");
        Account a = new Account();
        a.login = phone; a.pass = Book.digits(6); a.e = r.s("email");
        b.init(a);
        b.accounts.put(phone, a);
        a.gift = "GIFT" + Book.digits(6);
        boolean promo = false;
        if (r.s("promo") != null) {
            try { promo(a, r.s("promo")); promo = true; } catch (Fail ignored) { }
        }
        b.send(phone, a.pass, "SMS with the password");
        return m("l", phone, "promo", promo);
    }

    Object captcha(Req r) {
        String token = r.need("capcha_token"), code = Book.digits(4);
        b.send(token, code, "captcha");
        return new Raw(200, "image/png", Pages.captcha(code));
    }

    Object recover(Req r) {
        String token = r.need("capcha_token"), want = b.codes.remove(token);
        if (want == null || !want.equals(r.s("capcha_code"))) throw new Fail(1, "Неверный код с картинки");
        String phone = (r.need("code") + r.need("data")).replaceAll("\\D", "");
        if (!b.accounts.containsKey(phone)) throw new Fail(1, "Номер не зарегистрирован");
        b.send(phone, Book.digits(5), "SMS with the recovery code");
        return m("phone", phone, "text", "Код отправлен на номер +" + phone, "recover_by_tel_number", 1);
    }

    Object recoverSms(Req r) {
        String phone = r.need("phone").replaceAll("\\D", "");
        Account a = b.accounts.get(phone);
        String code = b.codes.get(phone);
        if (a == null || code == null || !code.equals(r.s("smscode"))) throw new Fail(1, "Неверный код из СМС");
        String pass = newPassword(r.need("pass"));
        if (!pass.equals(r.s("passre"))) throw new Fail(1, "Пароли не совпадают");
        a.pass = pass;
        b.codes.remove(phone);
        return m("message", "Пароль изменен. Войдите с новым паролем", "sms_code", true, "status", 1);
    }

    private static String newPassword(String p) {
        if (p.length() < 6) throw new Fail(1, "Пароль должен быть не короче 6 символов");
        return p;
    }

    Object changePassword(Req r) {
        Account a = r.user();
        if (!a.pass.equals(r.s("passwr"))) throw new Fail(1, "Неверный текущий пароль");
        a.pass = newPassword(r.need("new_passw"));
        return null;
    }

    Object balance(Req r) {
        Account a = r.user();
        return a.balance.movePointRight(b.d.decimals).intValueExact();
    }

    Object freebet(Req r) {
        Account a = r.user();
        if (a.freebet == null) throw new Fail(404, "Нет доступного фрибета");
        return m("bonus5_action_id", 5, "total_bonus5", a.freebet.sum, "bonus5_min_koef", a.freebet.min_koef, "bonus5_match_id", a.freebet.match, "action_type", 5);
    }

    Object transactions(Req r) {
        Account a = r.user();
        List<Tx> all = new ArrayList<>(a.tx);
        Collections.reverse(all);
        all.sort((x, y) -> Long.compare(y.time, x.time));
        int page = r.i("offset", 0), from = Math.min(page * PAGE, all.size()), to = Math.min(from + PAGE, all.size());
        List<Object> list = new ArrayList<>();
        for (Tx t : all.subList(from, to)) {
            String kind = "in".equals(t.type) ? "Пополнение" : "out".equals(t.type) ? "Вывод" : "l2l".equals(t.type) ? "Перевод" : "Ставка ТОТО";
            list.add(m("id", t.id, "data", t.time, "status", t.status, "descr", kind + ": " + t.sys, "sum", t.sum.intValue(), "type", kind,
                    "type2", kind, "info", t.sys, "info2", t.sys, "L2L", "l2l".equals(t.type) && t.back, "is_back", "out".equals(t.type) && t.back));
        }
        return m("pages", (all.size() + PAGE - 1) / PAGE, "cnt", list.size(), "list", list, "bonuses", page == 0 ? a.bonusLog : new ArrayList<>());
    }

    /** Cancels a pending withdrawal or transfer: the money comes back to the balance. */
    Tx cancel(Req r, String type) {
        Account a = r.user();
        long id = r.l("id");
        for (Tx t : a.tx)
            if (t.id == id && type.equals(t.type) && t.back) {
                t.back = false; t.status = "Отменен";
                a.balance = a.balance.add(t.sum);
                return t;
            }
        throw new Fail(1, "Заявка не найдена или уже обработана");
    }

    Object cancelL2L(Req r) {
        try {
            cancel(r, "l2l");
            return m("pages", 1, "result", "ok", "text", "Перевод отменен, деньги вернулись на счет");
        } catch (Fail f) {
            if (f.http != 200) throw f;
            return m("pages", 1, "result", "error", "text", f.getMessage());
        }
    }

    Object messages(Req r) {
        Account a = r.user();
        boolean unread = "notread".equals(r.s("type"));
        List<Object> out = new ArrayList<>();
        for (int i = a.msgs.size() - 1; i >= 0; i--) {
            Msg x = a.msgs.get(i);
            if (!unread || !x.read)
                out.add(m("id", x.id, "id_msg", x.id, "add_date", b.t0 - x.ago * 60L, "status", x.read ? 1 : 0, "text", x.text, "type", 0));
        }
        return out;
    }

    Object read(Req r) {
        Account a = r.user();
        long id = r.l("id");
        for (Msg x : a.msgs) if (x.id == id) { x.read = true; return null; }
        throw new Fail(404, "Сообщение не найдено");
    }

    Object accept(Req r) {
        Account a = r.user();
        if (r.i("accept_a", 0) == 1) a.accept_txt = null;
        return null;
    }

    // ---- e-mail: a call without the code sends one; a call with it applies the change ----
    private static String email(String e) {
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1, "Неверный e-mail");
        return e;
    }

    Object setEmail(Req r) {
        Account a = r.user();
        String e = email(r.s("email_new")), code = r.s("code");
        if (code == null) {
            a.emailNew = e;
            b.send(e, Book.digits(6), "e-mail code");
            return m("code_sent", 1, "email_set", 0, "email", e);
        }
        if (!e.equals(a.emailNew) || !code.equals(b.codes.get(e))) throw new Fail(1, "Неверный код");
        a.e = e; a.email_approve = 1; a.emailNew = null;
        return m("email_set", 1, "email", e, "approve", 1);
    }

    Object verifyEmail(Req r) {
        Account a = r.user();
        if (a.e == null) throw new Fail(1, "E-mail не задан");
        String code = r.s("code");
        if (code == null) {
            b.send(a.e, Book.digits(6), "e-mail code");
            return m("code_sent", 1, "email", a.e, "approve", a.email_approve);
        }
        if (!code.equals(b.codes.get(a.e))) throw new Fail(1, "Неверный код");
        a.email_approve = 1;
        return m("approve", 1, "email", a.e);
    }

    Object changeEmail(Req r) {
        Account a = r.user();
        if (a.e == null) throw new Fail(1, "E-mail не задан");
        String e = email(r.s("email_new")), oldCode = r.s("code_old"), newCode = r.s("code_new");
        if (oldCode == null || newCode == null) {
            a.emailNew = e;
            b.send(a.e, Book.digits(6), "e-mail code");
            b.send(e, Book.digits(6), "e-mail code");
            return m("codes_sent", 1, "email", a.e);
        }
        if (!e.equals(a.emailNew) || !oldCode.equals(b.codes.get(a.e)) || !newCode.equals(b.codes.get(e))) throw new Fail(1, "Неверный код");
        a.e = e; a.email_approve = 1; a.emailNew = null;
        return m("email_changed", 1, "email", e);
    }

    Object payList(Req r, List<Pay> list) {
        r.user();
        Map<String, Object> out = new LinkedHashMap<>();
        int order = 0;
        for (Pay p : list)
            out.put(p.key, m("img", "/img/pay/" + p.key + ".png", "max", p.max.toPlainString(), "min", p.min.toPlainString(), "name", p.name,
                    "order", ++order, "request_money", false, "tax", p.tax, "time", p.time, "url", ""));
        return out;
    }

    /** Activates a promo code (or the account's registration gift): its sum becomes a bonus. */
    BigDecimal promo(Account a, String code) {
        Promo p = null;
        for (Promo x : b.d.promos) if (x.code.equalsIgnoreCase(code)) p = x;
        if (p == null && code.equalsIgnoreCase(a.gift)) {
            p = new Promo(); p.code = a.gift; p.bonus_id = 58; p.title = "Подарок за регистрацию"; p.sum = b.d.gift_sum; p.min_koef = new BigDecimal("1.5");
        }
        if (p == null) throw new Fail(1, "Промокод не найден");
        if (a.promosUsed.contains(p.code)) throw new Fail(1, "Промокод уже активирован");
        a.promosUsed.add(p.code);
        Bonus x = new Bonus();
        x.bonus_id = p.bonus_id; x.title = p.title; x.summ = p.sum; x.min_koef = p.min_koef; x.min_koef_cnt = 1; x.domain = "line";
        a.bonuses.add(x);
        a.bonusLog.add(m("timestamp", Book.now(), "name", p.title, "sum", p.sum));
        return p.sum;
    }

    Object favorites(Account a) {
        List<Object> out = new ArrayList<>();
        for (long id : a.fav) {
            Match m = b.matches.get(id);
            if (m != null && !b.finished(m))
                out.add(m("id", m.id, "d", b.start(m), "lang", 0, "s", m.sport.n, "sport_id", String.valueOf(m.sport.id),
                        "st", b.live(m) ? "live" : "line", "t", m.n, "tp", b.live(m) ? 1 : 0));
        }
        return out;
    }

    Object addFavorite(Req r) {
        Account a = r.user();
        Match m = b.matches.get(r.l("id"));
        if (m == null || b.finished(m)) throw new Fail(404, "Матч не найден");
        if (!a.fav.contains(m.id)) a.fav.add(m.id);
        return favorites(a);
    }

    Object deleteFavorite(Req r) {
        Account a = r.user();
        a.fav.remove(Long.valueOf(r.l("id")));
        return favorites(a);
    }

    /** Dev service: the registration gift's promo code of a phone, once, until it is activated. */
    Object gift(Req r) {
        Account a = b.accounts.get(r.need("phone").replaceAll("\\D", ""));
        String code = a == null || a.gift == null || a.promosUsed.contains(a.gift) ? null : a.gift;
        return Raw.json(m("data", m("promocode", code)));
    }

    /** Identification: a code by SMS to the account's phone; data is the answer's text. */
    Object cpsAuth(Req r) {
        Account a = r.user();
        b.send(a.login, Book.digits(4), "SMS with the identification code");
        return new Top().put2("trans_id", String.valueOf(++b.seq)).put2("data", "Код отправлен на номер +" + a.login);
    }

    /** The code sent by api/cps/auth identifies the account. The answer is flat: err_code and err_desc next to data. */
    Object cpsSmscheck(Req r) {
        Account a = r.user();
        String code = b.codes.get(a.login);
        if (code == null || !code.equals(r.s("auth_code"))) return Raw.json(m("err_code", 83, "err_desc", "Неверный код из СМС"));
        b.codes.remove(a.login);
        a.a = 1;
        a.cps = String.valueOf(++b.seq);
        return Raw.json(m("err_code", 0, "err_desc", "", "trans_id", String.valueOf(++b.seq),
                "data", m("wal_id", a.cps, "phone", a.login, "auth_result", "authorized")));
    }
}
