// Stand-in betting server: the line (sports, championships, matches, live slice, markets), search, match results
// and the video service, computed from data.json and the clock.
package stubserver;

import stubserver.Book.Account;
import stubserver.Book.Champ;
import stubserver.Book.Match;
import stubserver.Book.Outcome;
import stubserver.Book.Sport;
import stubserver.BettingServer.Fail;
import stubserver.BettingServer.Raw;
import stubserver.BettingServer.Req;
import stubserver.BettingServer.Top;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Book.m;

final class LineRoutes {
    private final Book b;
    private final BettingServer srv;

    private LineRoutes(BettingServer srv) { this.srv = srv; this.b = srv.book; }

    static void register(BettingServer s) {
        LineRoutes l = new LineRoutes(s);
        s.route("api/sports", l::sports);
        s.route("api/champs", l::champs);
        s.route("api/matches", l::matches);
        s.route("api/slice", l::slice);
        s.route("api/stakes", l::stakes);
        s.route("api/search", l::search);
        s.route("api/matchresult", l::result);
        s.route("videoapi/matches", l::videos);
        s.prefix("videoapi/video/", l::video);
        s.prefix("videoapi/stream/", l::stream);
        s.prefix("videoapi/hls/", l::hls);
        s.prefix("videoapi/page/", l::page);
    }

    private boolean isLive(Req r) { return "1".equals(r.s("live")); }
    private Integer hours(Req r) { return r.s("time") == null ? null : r.i("time", 0); }

    private List<Match> open(Req r, Long sportId, Long champId) {
        List<Match> res = new ArrayList<>();
        for (Match m : b.matches.values())
            if (b.open(m, isLive(r), hours(r)) && (sportId == null || m.sport.id == sportId) && (champId == null || m.cid == champId)) res.add(m);
        res.sort((x, y) -> Long.compare(b.start(x), b.start(y)));
        return res;
    }

    Object sports(Req r) {
        List<Object> out = new ArrayList<>();
        for (Sport s : b.d.sports) {
            int c = open(r, s.id, null).size();
            if (c > 0) out.add(m("id", s.id, "n", s.n, "c", c, "o", s.o));
        }
        return out;
    }

    Object champs(Req r) {
        List<Object> out = new ArrayList<>();
        long sid = r.l("sport_id");
        for (Champ c : b.d.champs) {
            int n = open(r, sid, c.id).size();
            if (c.sid == sid && n > 0) {
                Sport s = sport(sid);
                out.add(m("id", c.id, "n", c.n, "sn", s.n, "so", s.o, "co", n, "io", c.o, "max", b.d.max_bet, "sort", c.o, "top", c.top));
            }
        }
        return out;
    }

    Object matches(Req r) {
        Long champId = r.lOrNull("id"), sportId = r.lOrNull("sport_id");
        if (champId == null) throw new Fail(400, 400, "Не задан чемпионат");
        Champ c = null;
        for (Champ x : b.d.champs) if (x.id == champId) c = x;
        if (c == null || (sportId != null && c.sid != sportId)) throw new Fail(404, "Чемпионат не найден");
        Account a = r.userOrNull();
        List<Object> it = new ArrayList<>();
        for (Match m : open(r, c.sid, c.id)) {
            Map<String, Object> x = head(m, a);
            x.put("it", stakes(m, 0));
            it.add(x);
        }
        Sport s = sport(c.sid);
        return m("id", c.id, "n", c.n, "sid", s.id, "sn", s.n, "so", s.o, "it", it);
    }

    /** Live matches of one sport (or of all) grouped by championship, each with its main market. */
    Object slice(Req r) {
        Long sportId = r.lOrNull("sport_id");
        Account a = r.userOrNull();
        Map<Long, Map<String, Object>> champs = new LinkedHashMap<>();
        Map<Long, List<Object>> items = new LinkedHashMap<>();
        for (Match m : b.matches.values()) {
            if (!b.live(m) || (sportId != null && m.sport.id != sportId)) continue;
            Map<String, Object> c = champs.get(m.cid);
            if (c == null) {
                items.put(m.cid, new ArrayList<>());
                c = m("id", m.cid, "cn", m.champ.n, "sid", m.sport.id, "sn", m.sport.n, "so", m.sport.o, "it", items.get(m.cid));
                champs.put(m.cid, c);
            }
            Map<String, Object> x = head(m, a);
            x.put("it", stakes(m, 0));
            items.get(m.cid).add(x);
        }
        return new ArrayList<>(champs.values());
    }

    Object stakes(Req r) {
        Match m = b.matches.get(r.l("id"));
        if (m == null || b.finished(m)) throw new Fail(404, "Матч не найден или завершен");
        Map<String, Object> x = head(m, r.userOrNull());
        List<Object> groups = new ArrayList<>();
        for (int k = 0; k < m.mk.size(); k++)
            groups.add(m("id", m.id * 10 + k, "n", b.outcomes.get(m.id * 100 + k * 10).group, "i", stakes(m, k)));
        x.put("it", groups);
        return x;
    }

    /** The Match2 fields of a match; state 2 = open for bets unless data.json sets another (1, 3 locked), no serve mark. */
    private Map<String, Object> head(Match m, Account a) {
        String[] teams = m.n.split(" - ");
        boolean live = b.live(m);
        boolean fb = a != null && a.freebet != null && a.freebet.match == m.id;
        Map<String, Object> x = m("id", m.id, "n", m.n, "t", b.start(m), "c1", teams[0], "c2", teams.length > 1 ? teams[1] : "",
                "cn", m.champ.n, "sn", m.sport.n, "sid", m.sport.id, "so", m.sport.o, "max", b.d.max_bet.intValue(), "specVal", 0, "ms", m.ms != 0 ? m.ms : 2, "ball", "",
                "freebet", fb, "freebet_sum", fb ? a.freebet.sum : null, "bonus5_min_koef", fb ? a.freebet.min_koef : null);
        if (live) {
            long min = (Book.now() - b.start(m)) / 60;
            x.put("sc", m.sc);
            x.put("mc", "Идет " + min + "-я минута");
            x.put("matchcom", "Идет " + min + "-я минута");
        }
        return x;
    }

    /** The Stake2 items of one market. */
    private List<Object> stakes(Match m, int k) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < m.mk.get(k).v.length; i++) {
            Outcome o = b.outcomes.get(m.id * 100 + k * 10 + i);
            String apid = String.valueOf(o.id);
            out.add(m("id", o.id, "apid", apid, "market_data", apid, "n", o.name, "sh", o.sh, "v", o.v, "p", o.p, "o", i));
        }
        return out;
    }

    private Sport sport(long id) {
        for (Sport s : b.d.sports) if (s.id == id) return s;
        throw new Fail(404, "Вид спорта не найден");
    }

    Object search(Req r) {
        String q = r.s("text") == null ? null : r.s("text").toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Match m : b.matches.values()) {
            if (q == null || b.finished(m) || !(m.n + " " + m.champ.n).toLowerCase().contains(q)) continue;
            long t = b.start(m);
            found.add(m("c", m.champ.n, "d", Book.fmt("dd.MM.yyyy", t), "dl", "kz,com", "m", m.n, "mid", m.id, "n", m.n,
                    "s", m.sport.n, "sport_id", m.sport.id, "st", b.live(m) ? "live" : "line", "t", b.live(m) ? "live" : Book.fmt("HH:mm", t), "ut", t));
        }
        return new Top().put2("isCache", 0).put2("data", m("lng", r.i("lang_id", 0), "tmz", 6, "total", found.size(), "search", found));
    }

    /** The main result line (final or current score) and the period scores. */
    Object result(Req r) {
        Match m = b.matches.get(r.l("matchid"));
        if (m == null) throw new Fail(404, "Матч не найден");
        List<Object> out = new ArrayList<>();
        if (b.finished(m)) out.add(m("m", true, "t", "Итоговый счет " + m.res));
        else if (b.live(m)) out.add(m("m", true, "t", "Текущий счет " + m.sc));
        else throw new Fail(404, "Матч еще не начался");
        if (b.finished(m) && m.per != null)
            for (int i = 0; i < m.per.size(); i++) out.add(m("m", false, "t", (i + 1) + "-й период " + m.per.get(i)));
        return out;
    }

    // ---- video service (its own base URL: remote config video_url) ----
    Object videos(Req r) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Match m : b.matches.values()) if (m.video != 0 && b.live(m)) data.put(String.valueOf(m.id), m.video);
        return Raw.json(m("code", 0, "data", data));
    }

    private Match liveVideo(Req r, String prefix) {
        String id = r.path.substring(prefix.length()).replaceAll("\\.m3u8$", "");
        Match m = id.matches("\\d+") ? b.matches.get(Long.parseLong(id)) : null;
        return m != null && m.video != 0 && b.live(m) ? m : null;
    }

    Object video(Req r) {
        Match m = liveVideo(r, "videoapi/video/");
        if (m == null) return Raw.json(m("code", 404));
        String url = srv.base() + (m.video == 5 ? "/videoapi/page/" : "/videoapi/stream/") + m.id;
        return Raw.json(m("code", 0, "data", m("url", url)));
    }

    Object stream(Req r) {
        Match m = liveVideo(r, "videoapi/stream/");
        return Raw.json(m("data", m == null ? null : srv.base() + "/videoapi/hls/" + m.id + ".m3u8"));
    }

    Object hls(Req r) {
        Match m = liveVideo(r, "videoapi/hls/");
        if (m == null) return new Raw(404, "text/plain", new byte[0]);
        // The playlist has no segment entries, so an HLS player gets no media from it. Only the
        // media sequence moves, rising by one for every 6 seconds since the match start.
        String s = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + (Book.now() - b.start(m)) / 6 + "\n";
        return new Raw(200, "application/vnd.apple.mpegurl", s.getBytes(StandardCharsets.UTF_8));
    }

    Object page(Req r) {
        Match m = liveVideo(r, "videoapi/page/");
        if (m == null) return Raw.html("Видео", "<p>Трансляция недоступна</p>");
        return Raw.html(m.n, "<h3>" + m.n + "</h3><p>" + m.champ.n + ". Счет " + m.sc + "</p><video controls src=\"" + srv.base() + "/videoapi/hls/" + m.id + ".m3u8\"></video>");
    }
}
