// Stand-in betting server: the pages and files the app opens outside the JSON API - the Remote Config values, the
// deposit/withdrawal forms (they move the balance), rules, casino, VFL, live games and help pages, best-express rules, the
// captcha and payment icons (PNG), and the APK update URL.
package stubserver;

import stubserver.Book.Account;
import stubserver.Book.Match;
import stubserver.Book.Outcome;
import stubserver.Book.Pay;
import stubserver.BettingServer.Raw;
import stubserver.BettingServer.Req;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pages {
    private final BettingServer s;
    private final Book b;

    private Pages(BettingServer s) { this.s = s; this.b = s.book; }

    static void register(BettingServer s) {
        Pages p = new Pages(s);
        s.route("remote-config", r -> Raw.json(s.config));
        s.route("api/pay/in/form", r -> p.form(r, true));
        s.route("api/pay/out/form", r -> p.form(r, false));
        s.prefix("api/pay/in/", r -> Raw.html("Пополнение", "<p>" + esc(r.s("msg")) + "</p>"));
        s.prefix("api/pay/out/", r -> Raw.html("Вывод", "<p>" + esc(r.s("msg")) + "</p>"));
        s.route("api/rules", r -> Raw.html("Правила", s.book.d.rules + (r.s("country") == null ? "" : "<p>Страна: " + esc(r.s("country")) + "</p>")));
        s.route("casino", p::casino);
        s.route("vfl", p::vfl);
        s.route("livegames", r -> Raw.html("Live-игры", "<h3>Live-игры</h3><p>Игры с живым ведущим в прямом эфире</p>"));
        s.route("help", r -> Raw.html("Помощь", "<h3>Служба поддержки</h3><p>Напишите в чат поддержки в приложении или на support@example.kz</p>"));
        s.route("bestexpress/rules", p::bestRules);
        s.prefix("img/pay/", p::icon);
        s.route("update/last/file", r -> new Raw(404, "text/plain; charset=utf-8", "Нет новой версии".getBytes(StandardCharsets.UTF_8)));
    }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

    /** GET: the form of a payment system; POST: the payment itself, then a redirect to .../success or .../fail. */
    Object form(Req r, boolean in) throws IOException {
        String dir = in ? "in" : "out";
        Pay pay = null;
        for (Pay x : in ? b.d.pay_in : b.d.pay_out) if (x.key.equals(r.s("pay-sys"))) pay = x;
        Account a = r.userOrNull();
        if (pay == null || a == null) return Raw.html("Ошибка", "<p>" + (a == null ? "Сессия истекла. Войдите снова" : "Платежная система не найдена") + "</p>");
        if ("GET".equals(r.method))
            return Raw.html(pay.name, "<h3>" + (in ? "Пополнение: " : "Вывод: ") + pay.name + "</h3><p>Баланс: " + a.balance.toPlainString() + " " + b.d.cur
                    + "</p><form method=\"post\" action=\"/api/pay/" + dir + "/form\"><input type=\"hidden\" name=\"pay-sys\" value=\"" + pay.key
                    + "\"><input type=\"hidden\" name=\"session\" value=\"" + r.session() + "\"><input name=\"amount\" type=\"number\" min=\"" + pay.min
                    + "\" max=\"" + pay.max + "\" required> " + b.d.cur + " <p>Комиссия " + pay.tax + ", срок: " + pay.time
                    + "</p><button type=\"submit\">" + (in ? "Пополнить" : "Вывести") + "</button></form>");
        String error = null;
        BigDecimal sum = null;
        try { sum = Book.money(new BigDecimal(r.need("amount"))); } catch (RuntimeException e) { error = "Неверная сумма"; }
        if (error == null && (sum.compareTo(pay.min) < 0 || sum.compareTo(pay.max) > 0))
            error = "Сумма должна быть от " + pay.min.toPlainString() + " до " + pay.max.toPlainString();
        if (error == null && !in && a.balance.compareTo(sum) < 0) error = "Недостаточно средств на счете";
        if (error != null) return redirect("/api/pay/" + dir + "/fail?msg=" + URLEncoder.encode(error, "UTF-8"));
        a.balance = in ? a.balance.add(sum) : a.balance.subtract(sum);
        b.tx(a, dir, sum, pay.name, !in);
        String msg = (in ? "Счет пополнен на " : "Заявка на вывод принята: ") + sum.toPlainString() + " " + b.d.cur;
        return redirect("/api/pay/" + dir + "/success?msg=" + URLEncoder.encode(msg, "UTF-8"));
    }

    private Raw redirect(String path) { return new Raw(303, "text/plain", new byte[0]).at(s.base() + path); }

    Object casino(Req r) {
        Account a = r.userOrNull();
        if (a == null) return Raw.html("Казино", "<p>Сессия истекла. Войдите снова</p>");
        StringBuilder sb = new StringBuilder("<h3>Казино</h3><p>Игрок " + Book.mask(a.login) + ", баланс " + a.balance.toPlainString() + " " + b.d.cur + "</p><ul>");
        for (String g : b.d.casino) sb.append("<li>").append(g).append("</li>");
        return Raw.html("Казино", sb.append("</ul>").toString());
    }

    /** Virtual football: picking outcomes and pressing the button posts {"bets":[{id, odds, match, event}]} to the window. */
    Object vfl(Req r) {
        StringBuilder sb = new StringBuilder("<h3>Виртуальный футбол</h3><table>");
        for (Outcome o : b.outcomes.values()) {
            if (!o.m.virtual || o.i != 0) continue;
            Match m = o.m;
            sb.append("<tr><td>").append(m.n).append("</td>");
            for (int i = 0; i < m.mk.get(0).v.length; i++) {
                Outcome x = b.outcomes.get(m.id * 100 + i);
                sb.append("<td><label><input type=\"checkbox\" data-id=\"").append(x.id).append("\" data-odds=\"").append(x.v.toPlainString())
                        .append("\" data-match=\"").append(m.n).append("\" data-event=\"").append(x.sh).append("\">").append(x.sh).append(' ')
                        .append(x.v.toPlainString()).append("</label></td>");
            }
            sb.append("</tr>");
        }
        sb.append("</table><button id=\"bet\">Сделать ставку</button><script>document.getElementById('bet').onclick=function(){var bets=[];")
                .append("document.querySelectorAll('input:checked').forEach(function(c){bets.push({id:+c.dataset.id,odds:+c.dataset.odds,")
                .append("match:c.dataset.match,event:c.dataset.event});});if(bets.length)window.postMessage({bets:bets},'*');};</script>");
        return Raw.html("VFL", sb.toString());
    }

    Object bestRules(Req r) {
        StringBuilder sb = new StringBuilder("<h3>Лучший экспресс дня</h3><p>В рейтинге дня - самый высокий коэффициент экспресса каждого игрока. Призы:</p><ol>");
        for (String p : b.d.best_prizes) sb.append("<li>").append(p).append("</li>");
        return Raw.html("Лучший экспресс", sb.append("</ol>").toString());
    }

    Object icon(Req r) throws IOException {
        String key = r.path.substring("img/pay/".length()).replace(".png", "");
        List<Pay> all = new ArrayList<>(b.d.pay_in);
        all.addAll(b.d.pay_out);
        for (Pay p : all)
            if (p.key.equals(key)) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int c = Integer.parseInt(p.color.substring(1), 16);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, x < 4 || y < 4 || x > 59 || y > 59 ? 0xffffff : c);
                return new Raw(200, "image/png", png(img));
            }
        return new Raw(404, "text/plain", new byte[0]);
    }

    // ---- captcha: the code's digits in red, two grey decoy digits among them (a 5x7 dot font) ----
    private static final int[][] FONT = {{14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    static byte[] captcha(String code) {
        int scale = 5, n = code.length() + 2, w = n * 7 * scale + 20, h = 7 * scale + 20;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, Book.RND.nextInt(12) == 0 ? 0xbbbbbb : 0xffffff);
        int decoy1 = Book.RND.nextInt(n), decoy2 = (decoy1 + 1 + Book.RND.nextInt(n - 1)) % n, next = 0;
        for (int g = 0; g < n; g++) {
            boolean decoy = g == decoy1 || g == decoy2;
            int digit = decoy ? Book.RND.nextInt(10) : code.charAt(next++) - '0', color = decoy ? 0x707070 : 0xd01010;
            int x0 = 10 + g * 7 * scale, y0 = 10 + Book.RND.nextInt(5) - 2;
            for (int row = 0; row < 7; row++)
                for (int col = 0; col < 5; col++)
                    if ((FONT[digit][row] >> (4 - col) & 1) == 1)
                        for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++) img.setRGB(x0 + col * scale + dx, y0 + row * scale + dy, color);
        }
        try { return png(img); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
