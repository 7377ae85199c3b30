package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in app server: the Discover feed. News flash list 4182 and detail 4227 (news.tsv); local
 * 4194, friends' 4233, room 4214 and my 4240 dynamics (dynamics.tsv, likes.tsv, replies.tsv);
 * like/unlike 4197, comment 4196 (pushes 4244 to the dynamic's poster), delete 4241; publishing
 * over HTTP POST /UploadFileService.svc/UploadTalk, whose pictures (and the seeded ones,
 * resources/server/discover/) are served at /discover/files/. Pushes of LePeng messages
 * (4198 乐碰, 4226 赛事, 4200 活动, 4201 优惠券) and of a new follower (4243) through
 * {@link #pushLePeng} and {@link #followed}.
 */
final class DiscoverHandlers {

    private static final int PAGE_MAX = 50;
    private static final int[] LEPENG_CODES = {MsStringData.SERVERSENDHITPOOLMSG, MsStringData.SERVERSENDMATCHMSG,
            MsStringData.SERVERSENDACTMSG, MsStringData.SERVERSENDCOUPONMSG};
    private static final String[] ITEMS = {"matches.tsv", "acts.tsv", "coupons.tsv"};
    private static Servers servers;

    private DiscoverHandlers() {
    }

    static void register(final Servers s) {
        servers = s;
        final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
        s.state.put("discoverFiles", files);

        // I page, I size -> page, count, KuaiXun (id, title, time, img, desc), newest first
        s.app(MsStringData.GETSHORTNEWS, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                List<Object> out = new ArrayList<Object>();
                List<Map<String, String>> rows = page(newestFirst(s.rows("news.tsv")), page, size);
                out.add(page);
                out.add(rows.size());
                for (Map<String, String> n : rows) {
                    add(out, n.get("id"), n.get("title"), n.get("time"), url(s, n.get("img")), n.get("desc"));
                }
                c.reply(MsStringData.GETSHORTNEWS, 0, out.toArray());
            }
        });

        // S id -> KuaiXunDetail (time, content, img: picture URLs joined by ",")
        s.app(MsStringData.GETKUAIXUNDETAIL, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> n = s.find("news.tsv", "id", in.decodeString());
                if (n == null) {
                    c.reply(MsStringData.GETKUAIXUNDETAIL, 1);
                    return;
                }
                StringBuilder imgs = new StringBuilder();
                for (String img : split(n.get("imgs"))) {
                    imgs.append(imgs.length() > 0 ? "," : "").append(url(s, img));
                }
                c.reply(MsStringData.GETKUAIXUNDETAIL, 0, n.get("time"), n.get("content").replace("{host}", s.host), imgs.toString());
            }
        });

        // I page, I size, S city: the dynamics of that city (all if empty)
        s.app(MsStringData.GETDYNAMICLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                String city = in.decodeString();
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> d : s.rows("dynamics.tsv")) {
                    if (city.length() == 0 || city.equals(d.get("city"))) found.add(d);
                }
                c.send(dynamics(s, MsStringData.GETDYNAMICLIST, c.member, page, size, found, true));
            }
        });

        // I page, I size: the dynamics of the members I follow and my own (login needed)
        s.app(MsStringData.GETPOINTDYNAMICLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                if (c.member == null) {
                    c.reply(MsStringData.GETPOINTDYNAMICLIST, 1);
                    return;
                }
                List<String> who = new ArrayList<String>();
                who.add(c.member);
                for (Map<String, String> f : s.rows("follows.tsv")) {
                    if (c.member.equals(f.get("fan"))) who.add(f.get("master"));
                }
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> d : s.rows("dynamics.tsv")) {
                    if ("1".equals(d.get("type")) && who.contains(d.get("userid"))) found.add(d);
                }
                c.send(dynamics(s, MsStringData.GETPOINTDYNAMICLIST, c.member, page, size, found, true));
            }
        });

        // I page, I size, S roomNo: that room's dynamics (sent without the type field)
        s.app(MsStringData.GETROOMDYNAMIC, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                String room = in.decodeString();
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> d : s.rows("dynamics.tsv")) {
                    if ("2".equals(d.get("type")) && room.equals(d.get("roomNo"))) found.add(d);
                }
                c.send(dynamics(s, MsStringData.GETROOMDYNAMIC, c.member, page, size, found, false));
            }
        });

        // I page, I size, S city: my own dynamics (login needed)
        s.app(MsStringData.GETPERSIONDYNAMICLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                if (c.member == null) {
                    c.reply(MsStringData.GETPERSIONDYNAMICLIST, 1);
                    return;
                }
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> d : s.rows("dynamics.tsv")) {
                    if ("1".equals(d.get("type")) && c.member.equals(d.get("userid"))) found.add(d);
                }
                c.send(dynamics(s, MsStringData.GETPERSIONDYNAMICLIST, c.member, page, size, found, true));
            }
        });

        // S dynId, B 0 like / 1 unlike -> option 0 done, 1 failed; B the same, S dynId
        s.app(MsStringData.FAVORDYNAMIC, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String id = in.decodeString();
                byte op = in.decodeByte();
                Map<String, String> like = c.member == null ? null : like(s, id, c.member);
                boolean ok = c.member != null && s.find("dynamics.tsv", "id", id) != null
                        && (op == 0 ? like == null : like != null);
                if (ok && op == 0) {
                    Map<String, String> row = new ConcurrentHashMap<String, String>();
                    row.put("dynId", id);
                    row.put("memberNo", c.member);
                    s.rows("likes.tsv").add(row);
                } else if (ok) {
                    s.rows("likes.tsv").remove(like);
                }
                c.reply(MsStringData.FAVORDYNAMIC, ok ? 0 : 1, op, id);
            }
        });

        // S dynId, S text -> option 0 + dynId + text (and push 4244 to the poster), 1 failed
        s.app(MsStringData.COMMNETDYNAMIC, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String id = in.decodeString(), text = in.decodeString();
                Map<String, String> d = s.find("dynamics.tsv", "id", id);
                if (c.member == null || d == null || text.trim().length() == 0) {
                    c.reply(MsStringData.COMMNETDYNAMIC, 1);
                    return;
                }
                Map<String, String> row = new ConcurrentHashMap<String, String>();
                row.put("dynId", id);
                row.put("memberNo", c.member);
                row.put("content", text);
                s.rows("replies.tsv").add(row);
                c.reply(MsStringData.COMMNETDYNAMIC, 0, id, text);
                if ("1".equals(d.get("type")) && !c.member.equals(d.get("userid"))) {
                    Map<String, String> m = s.member(c.member);
                    s.push(d.get("userid"), Servers.packet(MsStringData.PUSHCOMMENTME, 0, 1, id, text, m.get("head"), m.get("nick"),
                            now(), c.member));
                }
            }
        });

        // S dynId -> option 0 deleted / 1 not (not mine, or gone); S dynId
        s.app(MsStringData.DELPERSIONDYNAMICLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String id = in.decodeString();
                Map<String, String> d = s.find("dynamics.tsv", "id", id);
                boolean ok = d != null && c.member != null && c.member.equals(d.get("userid"));
                if (ok) {
                    s.rows("dynamics.tsv").remove(d);
                    for (Map<String, String> l : s.rows("likes.tsv")) if (id.equals(l.get("dynId"))) s.rows("likes.tsv").remove(l);
                    for (Map<String, String> r : s.rows("replies.tsv")) if (id.equals(r.get("dynId"))) s.rows("replies.tsv").remove(r);
                }
                c.reply(MsStringData.DELPERSIONDYNAMICLIST, ok ? 0 : 1, id);
            }
        });

        // {"user","pwd","content","imgs": Base64 pictures joined by "@"} -> "true" (a new dynamic) or "false"
        s.http("/UploadFileService.svc/UploadTalk", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                JsonObject o = JsonParser.parseString(new String(Servers.readAll(ex.getRequestBody()), Servers.UTF8))
                        .getAsJsonObject();
                Map<String, String> m = s.find("members.tsv", "memberNo", o.get("user").getAsString());
                String content = o.get("content").getAsString(), imgs = o.get("imgs").getAsString();
                if (m == null || o.get("pwd").getAsString().length() == 0 || (content.length() == 0 && imgs.length() == 0)) {
                    Servers.respond(ex, 200, "false".getBytes(Servers.UTF8), "text/plain");
                    return;
                }
                String id = "d" + (maxId(s.rows("dynamics.tsv")) + 1);
                StringBuilder names = new StringBuilder();
                int i = 0;
                for (String img : split(imgs.replace('@', ','))) {
                    String name = id + "_" + (++i) + ".jpg";
                    files.put(name, Base64.getDecoder().decode(img));
                    names.append(names.length() > 0 ? "," : "").append(name);
                }
                Map<String, String> d = new ConcurrentHashMap<String, String>();
                String[] cols = {"id", id, "userid", m.get("memberNo"), "type", "1", "name", "", "icon", "",
                        "actionType", "0", "title", "", "content", content, "time", now(), "city", m.get("city"),
                        "roomNo", "", "images", names.toString()};
                for (int k = 0; k < cols.length; k += 2) d.put(cols[k], cols[k + 1]);
                s.rows("dynamics.tsv").add(d);
                Servers.respond(ex, 200, "true".getBytes(Servers.UTF8), "text/plain");
            }
        });

        // the pictures of news and dynamics: uploaded ones, else resources/server/discover/NAME
        s.http("/discover/files/", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                String name = ex.getRequestURI().getPath().substring("/discover/files/".length());
                byte[] b = files.get(name);
                if (b == null) {
                    InputStream res = Servers.class.getResourceAsStream("/server/discover/" + name);
                    if (res != null) b = Servers.readAll(res);
                }
                if (b == null) Servers.respond(ex, 404, new byte[0], "text/plain");
                else Servers.respond(ex, 200, b, name.endsWith(".png") ? "image/png" : "image/jpeg");
            }
        });
    }

    /**
     * Sends MEMBERNO a LePeng message of KIND (1 乐碰, 2 赛事, 3 活动, 4 优惠券); one of kinds 2-4 is about the
     * match, activity or coupon titled TITLE and carries its key as id. Returns how many connections got it.
     */
    static Integer pushLePeng(String memberNo, Integer kind, String title, String content) {
        Map<String, String> item = kind == 1 ? null : servers.find(ITEMS[kind - 2], "title", title);
        String id = item != null ? item.get("key") : "m" + System.nanoTime();
        return servers.push(memberNo, Servers.packet(LEPENG_CODES[kind - 1], 0, id, 1, title, content, now()));
    }

    /** FAN now follows MASTER: MASTER's app gets push 4243; returns how many connections got it. */
    static Integer followed(String fan, String master) {
        Map<String, String> m = servers.member(fan);
        return servers.push(master, Servers.packet(MsStringData.PUSHATTME, 0, 1, m.get("head"), m.get("nick"), now(), fan));
    }

    /** A list reply: option 0, page, count, then each dynamic in the Dynamic bean's field order. */
    private static Packet dynamics(Servers s, int code, String me, int page, int size,
                                   List<Map<String, String>> found, boolean withType) {
        List<Object> out = new ArrayList<Object>();
        List<Map<String, String>> rows = page(newestFirst(found), page, size);
        out.add(page);
        out.add(rows.size());
        for (Map<String, String> d : rows) {
            String id = d.get("id");
            boolean user = "1".equals(d.get("type"));
            Map<String, String> poster = user ? s.member(d.get("userid")) : null;
            add(out, id, d.get("userid"));
            if (withType) out.add(Integer.valueOf(d.get("type")));
            add(out, user ? poster.get("nick") : d.get("name"), user ? poster.get("head") : url(s, d.get("icon")),
                    Integer.valueOf(d.get("actionType")), d.get("title"), d.get("content").replace("{host}", s.host), d.get("time"));
            List<Map<String, String>> likes = new ArrayList<Map<String, String>>();
            for (Map<String, String> l : s.rows("likes.tsv")) if (id.equals(l.get("dynId"))) likes.add(l);
            out.add((byte) (me != null && like(s, id, me) != null ? 1 : 0));
            out.add(likes.size());
            out.add(Math.min(likes.size(), 20));
            for (Map<String, String> l : likes.subList(0, Math.min(likes.size(), 20))) {
                add(out, l.get("memberNo"), s.member(l.get("memberNo")).get("nick"));
            }
            List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : s.rows("replies.tsv")) if (id.equals(r.get("dynId"))) replies.add(0, r);
            out.add(replies.size());
            for (Map<String, String> r : replies) {
                add(out, r.get("memberNo"), s.member(r.get("memberNo")).get("nick"), d.get("userid"),
                        user ? poster.get("nick") : d.get("name"), r.get("content"));
            }
            List<String> images = split(d.get("images"));
            out.add(images.size());
            for (String img : images) out.add(url(s, img));
        }
        return Servers.packet(code, 0, out.toArray());
    }

    private static Map<String, String> like(Servers s, String dynId, String member) {
        for (Map<String, String> l : s.rows("likes.tsv")) {
            if (dynId.equals(l.get("dynId")) && member.equals(l.get("memberNo"))) return l;
        }
        return null;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>(rows);
        Collections.sort(l, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get("time").compareTo(a.get("time"));
            }
        });
        return l;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, int page, int size) {
        size = Math.min(Math.max(size, 1), PAGE_MAX);
        int from = Math.max(page - 1, 0) * size;
        return from >= rows.size() ? new ArrayList<Map<String, String>>()
                : rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static int maxId(List<Map<String, String>> rows) {
        int max = 0;
        for (Map<String, String> r : rows) max = Math.max(max, Integer.parseInt(r.get("id").substring(1)));
        return max;
    }

    private static List<String> split(String list) {
        List<String> l = new ArrayList<String>();
        for (String x : list == null ? new String[0] : list.split(",")) if (x.trim().length() > 0) l.add(x.trim());
        return l;
    }

    private static String url(Servers s, String name) {
        return name == null || name.length() == 0 ? "" : "http://" + s.host + ":2080/discover/files/" + name;
    }

    private static void add(List<Object> out, Object... fields) {
        Collections.addAll(out, fields);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
