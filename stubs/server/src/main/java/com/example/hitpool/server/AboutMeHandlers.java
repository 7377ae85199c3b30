package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

/**
 * Stand-in app server: the "About me" tab. Change password 4150, followed rooms 4161, follow and
 * fan counts 4162, equipment lists 4163, my coupons 4183 (and the hall's redeem push 4185), my war
 * history 4215, my prize exchanges 4230, JSON Private GetMemberPrivates / SetRanking, SOAP
 * BWS_UpdateInfo and the feedback upload (HTTP /UploadFileService.svc/UploadSuggestion).
 * State: members.tsv, follows.tsv, people_games.tsv, mycoupons.tsv (ServicesHandlers adds claims),
 * yj.tsv, equipment.tsv, attrooms.tsv (RoomHandlers adds follows), rooms.tsv for room pictures; "privacy" (member -> 0/1 in the ranking, 1 when unset), "suggestions" (one map a
 * feedback), "redeemCoupon" (the hall redeeming: (member, "key,amount") -> pushes sent, or -1).
 */
final class AboutMeHandlers {

    static void register(final Servers s) {
        final Map<String, Integer> privacy = new ConcurrentHashMap<String, Integer>();
        final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<Map<String, String>>();
        s.state.put("privacy", privacy);
        s.state.put("suggestions", suggestions);

        // S old password, S new password: option 0 changed, 1 refused
        s.app(MsStringData.MODIFYPWD, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String old = in.decodeString(), pwd = in.decodeString();
                Map<String, String> m = c.member == null ? null : s.member(c.member);
                if (m == null || !m.get("password").equals(old) || pwd.length() == 0) {
                    c.reply(MsStringData.MODIFYPWD, 1);
                    return;
                }
                m.put("password", pwd);
                c.reply(MsStringData.MODIFYPWD, 0);
            }
        });

        // I page, I count -> I page, B n, n x (S roomNo, S name, S addr, B type, D distance, S img)
        s.app(MsStringData.ATTROOMS, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), count = in.decodeInt();
                if (c.member == null) {
                    c.reply(MsStringData.ATTROOMS, 1);
                    return;
                }
                List<Map<String, String>> rows = PeopleHandlers.page(mine(s, "attrooms.tsv", c.member), page, count);
                List<Object> f = new ArrayList<Object>();
                f.add(page);
                f.add((byte) rows.size());
                for (Map<String, String> r : rows) {
                    f.add(r.get("roomNo"));
                    f.add(r.get("name"));
                    f.add(r.get("addr"));
                    f.add(Byte.valueOf(r.get("type")));
                    Map<String, String> room = s.find("rooms.tsv", "roomNo", r.get("roomNo"));
                    String img = room == null ? "" : room.get("imgs").split(",")[0];
                    f.add(0.0);
                    f.add(img.length() == 0 ? "" : "http://" + s.host + ":2080/rooms/files/" + img);
                }
                c.reply(MsStringData.ATTROOMS, 0, f.toArray());
            }
        });

        // -> I members I follow, I my fans
        s.app(MsStringData.FANORFOCUSCOUNT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                if (c.member == null) {
                    c.reply(MsStringData.FANORFOCUSCOUNT, 1);
                    return;
                }
                int focus = 0, fans = 0;
                for (Map<String, String> row : s.rows("follows.tsv")) {
                    if (row.get("fan").equals(c.member)) focus++;
                    if (row.get("master").equals(c.member)) fans++;
                }
                c.reply(MsStringData.FANORFOCUSCOUNT, 0, focus, fans);
            }
        });

        // I type (2 stick, 3 tip, 4 chalk) -> I type, B n, n x (S typeId, S name)
        s.app(MsStringData.EQUIPTYPE, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int type = in.decodeInt();
                List<Object> f = new ArrayList<Object>();
                for (Map<String, String> r : s.rows("equipment.tsv")) {
                    if (r.get("type").equals(String.valueOf(type))) {
                        f.add(r.get("typeId"));
                        f.add(r.get("name"));
                    }
                }
                f.add(0, type);
                f.add(1, (byte) ((f.size() - 1) / 2));
                c.reply(MsStringData.EQUIPTYPE, 0, f.toArray());
            }
        });

        // I page, I size, B roomType (0 all), B couponType (0 all) -> I page, B, B, I n, n x coupon
        s.app(MsStringData.GETMYCOUPONLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                byte roomType = in.decodeByte(), couponType = in.decodeByte();
                if (c.member == null) {
                    c.reply(MsStringData.GETMYCOUPONLIST, 1);
                    return;
                }
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : mine(s, "mycoupons.tsv", c.member)) {
                    if ((roomType == 0 || r.get("roomType").equals(String.valueOf(roomType)))
                            && (couponType == 0 || r.get("type").equals(String.valueOf(couponType)))) list.add(r);
                }
                List<Map<String, String>> rows = PeopleHandlers.page(list, page, size);
                List<Object> f = new ArrayList<Object>();
                f.add(page);
                f.add(roomType);
                f.add(couponType);
                f.add(rows.size());
                for (Map<String, String> r : rows) {
                    for (String col : new String[]{"key", "g_key", "g_date"}) f.add(r.get(col));
                    f.add(r.get("img").length() == 0 ? "" : "http://" + s.host + ":2080/discover/files/" + r.get("img"));
                    f.add(Byte.valueOf(r.get("type")));
                    for (String col : new String[]{"title", "start", "end", "roomName"}) f.add(r.get(col));
                    f.add(Double.valueOf(r.get("leftAmount")));
                }
                c.reply(MsStringData.GETMYCOUPONLIST, 0, f.toArray());
            }
        });

        // the hall redeems AMOUNT of the member's coupon KEY: push 4185 S key, D used, D left (option 0)
        s.state.put("redeemCoupon", new BiFunction<String, String, Integer>() {
            public Integer apply(String member, String keyAndAmount) {
                String[] p = keyAndAmount.split(",");
                for (Map<String, String> r : mine(s, "mycoupons.tsv", member)) {
                    double left = Double.parseDouble(r.get("leftAmount")), used = Double.parseDouble(p[1]);
                    if (r.get("key").equals(p[0]) && used <= left) {
                        r.put("leftAmount", String.valueOf(left - used));
                        return s.push(member, Servers.packet(MsStringData.USECOUPON, 0, p[0], used, left - used));
                    }
                }
                return -1;
            }
        });

        // I page, I size -> I page, I n, n x (S id, S opponent, S img, S nick, S time, I sets,
        // I my frames, I his frames, I my points, I his points); newest first
        s.app(MsStringData.GETMYWARHISTORY, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                if (c.member == null) {
                    c.reply(MsStringData.GETMYWARHISTORY, 1);
                    return;
                }
                List<Map<String, String>> games = new ArrayList<Map<String, String>>(PeopleHandlers.games(s, c.member));
                Collections.reverse(games);
                List<Map<String, String>> rows = PeopleHandlers.page(games, page, size);
                List<Object> f = new ArrayList<Object>();
                f.add(page);
                f.add(rows.size());
                for (Map<String, String> g : rows) {
                    boolean won = g.get("winner").equals(c.member);
                    Map<String, String> o = s.member(won ? g.get("loser") : g.get("winner"));
                    int points = Integer.parseInt(g.get("points"));
                    f.add(String.valueOf(s.rows("people_games.tsv").indexOf(g) + 1));
                    f.add(o.get("memberNo"));
                    f.add(o.get("head"));
                    f.add(o.get("nick"));
                    f.add(g.get("time"));
                    f.add(1);
                    f.add(won ? 1 : 0);
                    f.add(won ? 0 : 1);
                    f.add(won ? points : 0);
                    f.add(won ? 0 : points);
                }
                c.reply(MsStringData.GETMYWARHISTORY, 0, f.toArray());
            }
        });

        // I page, I size -> I page, I n, n x (S code, S room, S prize, S time); newest first
        s.app(MsStringData.YJRESULTLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                if (c.member == null) {
                    c.reply(MsStringData.YJRESULTLIST, 1);
                    return;
                }
                List<Map<String, String>> list = mine(s, "yj.tsv", c.member);
                Collections.sort(list, new Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return b.get("time").compareTo(a.get("time"));
                    }
                });
                List<Map<String, String>> rows = PeopleHandlers.page(list, page, size);
                List<Object> f = new ArrayList<Object>();
                f.add(page);
                f.add(rows.size());
                for (Map<String, String> r : rows) {
                    for (String col : new String[]{"code", "room", "prize", "time"}) f.add(r.get(col));
                }
                c.reply(MsStringData.YJRESULTLIST, 0, f.toArray());
            }
        });

        s.appJson("Private", "GetMemberPrivates", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) throws Exception {
                if (c.member == null) {
                    c.json(1, "GetMemberPrivates", null);
                    return;
                }
                JsonObject o = new JsonObject();
                o.addProperty("mp_ranks", privacy.containsKey(c.member) ? privacy.get(c.member) : 1);
                c.json(0, "GetMemberPrivates", o);
            }
        });

        // bJoin 1 appear in the ranking, 0 not
        s.appJson("Private", "SetRanking", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) throws Exception {
                if (c.member == null || !body.has("bJoin")) {
                    c.json(1, "SetRanking", null);
                    return;
                }
                privacy.put(c.member, body.get("bJoin").getAsInt() == 1 ? 1 : 0);
                c.json(0, "SetRanking", null);
            }
        });

        // jsonString: MemberInfo.ConvertToJson of the edited profile -> "0" saved, "1" refused.
        // The fields are kept in the member's row under their JSON names (NickName, Sex, Birthday,
        // BallType, MainEye, MainHand, CityNo, Stick, StickHead, Chock, Name, IDCard, AutoCard, ...);
        // nick, signature, sex and city follow them.
        s.soap("BWS_UpdateInfo", new Servers.Soap() {
            public String handle(Map<String, String> p) throws Exception {
                String json = p.get("jsonString");
                if (json == null || !json.trim().startsWith("{")) return "1";
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                Map<String, String> m = o.has("MemberNo") ? s.member(o.get("MemberNo").getAsString()) : null;
                if (m == null || (o.has("NickName") && o.get("NickName").getAsString().trim().length() == 0)) return "1";
                for (String k : o.keySet()) {
                    String v = o.get(k).getAsString();
                    // the app sends a changed stick, tip or chalk as "old,new"
                    if (k.equals("Stick") || k.equals("StickHead") || k.equals("Chock")) v = v.substring(v.lastIndexOf(',') + 1);
                    if (!k.equals("MemberNo") && !k.equals("Mobile")) m.put(k, v);
                }
                String[][] cols = {{"NickName", "nick"}, {"Signature", "signature"}, {"Sex", "sex"}, {"CityNo", "city"}};
                for (String[] col : cols) {
                    if (o.has(col[0])) m.put(col[1], o.get(col[0]).getAsString());
                }
                return "0";
            }
        });

        // JSON {user, pwd, phone, content, imgs ("@"-joined Base64)} -> "true" kept, "false" refused
        s.http("/UploadFileService.svc/UploadSuggestion", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                JsonObject o = JsonParser.parseString(new String(Servers.readAll(ex.getRequestBody()), Servers.UTF8))
                        .getAsJsonObject();
                String user = o.get("user").getAsString(), content = o.get("content").getAsString();
                Map<String, String> m = user.length() == 0 ? null : s.member(user);
                boolean ok = content.trim().length() > 0 && content.length() <= 500
                        && (user.length() == 0 || (m != null && m.get("password").equals(o.get("pwd").getAsString())));
                if (ok) {
                    Map<String, String> f = new ConcurrentHashMap<String, String>();
                    for (String k : new String[]{"user", "phone", "content", "imgs"}) f.put(k, o.get(k).getAsString());
                    f.put("images", String.valueOf(f.get("imgs").length() == 0 ? 0 : f.get("imgs").split("@").length));
                    suggestions.add(f);
                }
                Servers.respond(ex, 200, String.valueOf(ok).getBytes(Servers.UTF8), "text/plain; charset=utf-8");
            }
        });
    }

    /** The rows of NAME whose memberNo is MEMBER. */
    static List<Map<String, String>> mine(Servers s, String name, String member) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : s.rows(name)) {
            if (r.get("memberNo").equals(member)) l.add(r);
        }
        return l;
    }
}
