package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in app server: the billiard rooms (halls). Rooms near me 4116, rooms been to 4133, search
 * 4134, detail 4135, follow / join 4136, unfollow / leave 4137, my joined room 4145, a room's
 * members 4242, JSON Common GetTeacherList (the room's assistants), and the room photos over HTTP
 * (/rooms/files/NAME from resources/server/rooms/). Distances are from the last location the member
 * (or, not logged in, anyone) sent with 4114 (CoreHandlers), and that location's city limits the
 * rooms near me. State: rooms.tsv, roomjoins.tsv (one joined room a member), attrooms.tsv (follows),
 * "beentorooms" (PlayballHandlers; seeded from beento.tsv), members.tsv for names and heads.
 */
final class RoomHandlers {

    static void register(final Servers s) {
        Map<String, List<String>> seen = beenTo(s);
        for (Map<String, String> r : s.rows("beento.tsv")) {
            List<String> l = PlayballHandlers.listOf(seen, r.get("memberNo"));
            if (!l.contains(r.get("roomNo"))) l.add(r.get("roomNo"));
        }

        // I page, I size, B filter (0 all, else that room type) -> I page, B n, n rooms in the located city, nearest first
        s.app(MsStringData.ROOM_NEAR, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                byte type = in.decodeByte();
                String[] loc = CoreHandlers.lastLocation(s, c.member, false);
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : s.rows("rooms.tsv")) {
                    if ((type == 0 || String.valueOf(type).equals(r.get("type"))) && sameCity(loc == null ? "" : loc[1], r.get("city"))) found.add(r);
                }
                list(s, c, MsStringData.ROOM_NEAR, page, PeopleHandlers.page(nearest(found, loc), page, size), loc);
            }
        });

        // I page, I size, B filter -> I page, B n, n rooms the member has been to (login needed)
        s.app(MsStringData.PLAYER_BEEN_ROOMS, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                byte type = in.decodeByte();
                if (c.member == null) {
                    c.reply(MsStringData.PLAYER_BEEN_ROOMS, 1);
                    return;
                }
                String[] loc = CoreHandlers.lastLocation(s, c.member, false);
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (String no : PlayballHandlers.listOf(beenTo(s), c.member)) {
                    Map<String, String> r = s.find("rooms.tsv", "roomNo", no);
                    if (r != null && (type == 0 || String.valueOf(type).equals(r.get("type")))) found.add(r);
                }
                list(s, c, MsStringData.PLAYER_BEEN_ROOMS, page, PeopleHandlers.page(nearest(found, loc), page, size), loc);
            }
        });

        // S name, S city, I count, I page -> I page, B n, n rooms of that city whose name holds NAME; 1 for an empty name
        s.app(MsStringData.SEARCH_ROOM, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String name = in.decodeString(), city = in.decodeString();
                int count = in.decodeInt(), page = in.decodeInt();
                if (name.trim().length() == 0) {
                    c.reply(MsStringData.SEARCH_ROOM, 1);
                    return;
                }
                String[] loc = CoreHandlers.lastLocation(s, c.member, false);
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : s.rows("rooms.tsv")) {
                    if (r.get("name").toLowerCase().contains(name.trim().toLowerCase()) && sameCity(city, r.get("city"))) found.add(r);
                }
                list(s, c, MsStringData.SEARCH_ROOM, page, PeopleHandlers.page(nearest(found, loc), page, count), loc);
            }
        });

        // S roomNo -> the room's detail (ConnPool.ParseRoomDetail); 1 no such room
        s.app(MsStringData.ROOM_DETAIL, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> r = s.find("rooms.tsv", "roomNo", in.decodeString());
                if (r == null) {
                    c.reply(MsStringData.ROOM_DETAIL, 1);
                    return;
                }
                List<Object> f = new ArrayList<Object>();
                String imgs = "";
                for (String img : r.get("imgs").split(",")) {
                    if (img.length() > 0) imgs += (imgs.length() > 0 ? "," : "") + url(s, img);
                }
                String[] t = (r.get("tables").length() > 0 ? r.get("tables") : "0,0,0,0,0,0,0,0,0").split(",");
                String serv = (r.get("serv") + "000000000000000").substring(0, 15);
                Collections.addAll(f, r.get("name"), r.get("addr"), Byte.valueOf(r.get("type")), distance(r, CoreHandlers.lastLocation(s, c.member, false)),
                        r.get("phone"), "", "", "", "", 0, r.get("open"), imgs.split(",")[0], imgs, "",
                        (byte) (joined(s, c.member, r.get("roomNo")) ? 1 : 0), (byte) (followed(s, c.member, r.get("roomNo")) != null ? 1 : 0),
                        r.get("des"), r.get("announce"));
                for (int i = 0; i < 9; i++) f.add(i % 3 == 0 ? (Object) Integer.valueOf(t[i]) : (Object) Double.valueOf(t[i]));
                f.add("");
                for (char x : serv.toCharArray()) f.add((byte) (x - '0'));
                c.reply(MsStringData.ROOM_DETAIL, 0, f.toArray());
            }
        });

        // S roomNo, I type (1 follow, 2 join: leaves any other joined room, and follows) -> 0 done, 1 error / not logged in,
        // 2 followed already; I type
        s.app(MsStringData.JOINORATTENTION_ROOM, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> r = s.find("rooms.tsv", "roomNo", in.decodeString());
                int type = in.decodeInt();
                if (c.member == null || r == null || (type != 1 && type != 2)) {
                    c.reply(MsStringData.JOINORATTENTION_ROOM, 1, type);
                    return;
                }
                if (type == 1 && followed(s, c.member, r.get("roomNo")) != null) {
                    c.reply(MsStringData.JOINORATTENTION_ROOM, 2, type);
                    return;
                }
                if (type == 2) {
                    for (Map<String, String> j : s.rows("roomjoins.tsv")) {
                        if (j.get("memberNo").equals(c.member)) s.rows("roomjoins.tsv").remove(j);
                    }
                    s.rows("roomjoins.tsv").add(row("memberNo", c.member, "roomNo", r.get("roomNo")));
                }
                if (followed(s, c.member, r.get("roomNo")) == null) {
                    s.rows("attrooms.tsv").add(row("memberNo", c.member, "roomNo", r.get("roomNo"), "name", r.get("name"),
                            "addr", r.get("addr"), "type", r.get("type")));
                }
                c.reply(MsStringData.JOINORATTENTION_ROOM, 0, type);
            }
        });

        // S roomNo, I type (1 unfollow, 2 leave) -> 0 done, 1 error / not logged in, 2 not followed / joined; I type
        s.app(MsStringData.CANCEL_JOINORATTENTION_ROOM, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                int type = in.decodeInt();
                if (c.member == null || (type != 1 && type != 2)) {
                    c.reply(MsStringData.CANCEL_JOINORATTENTION_ROOM, 1, type);
                    return;
                }
                boolean done = false;
                if (type == 1) {
                    done = s.rows("attrooms.tsv").remove(followed(s, c.member, no));
                } else {
                    for (Map<String, String> j : s.rows("roomjoins.tsv")) {
                        if (j.get("memberNo").equals(c.member) && j.get("roomNo").equals(no)) done = s.rows("roomjoins.tsv").remove(j);
                    }
                }
                c.reply(MsStringData.CANCEL_JOINORATTENTION_ROOM, done ? 0 : 2, type);
            }
        });

        // S member number or phone -> I count, S room numbers, S room names (comma-separated) of the rooms the member joined
        s.app(MsStringData.GETJOINEDROOMSCOUNT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> m = s.member(in.decodeString());
                String member = m == null ? "" : m.get("memberNo");
                List<String> nos = new ArrayList<String>(), names = new ArrayList<String>();
                for (Map<String, String> j : s.rows("roomjoins.tsv")) {
                    Map<String, String> r = s.find("rooms.tsv", "roomNo", j.get("roomNo"));
                    if (j.get("memberNo").equals(member) && r != null) {
                        nos.add(r.get("roomNo"));
                        names.add(r.get("name"));
                    }
                }
                c.reply(MsStringData.GETJOINEDROOMSCOUNT, 0, nos.size(), join(nos), join(names));
            }
        });

        // S roomNo, I page, I count -> I members in all, I n, I n, n x (S memberNo, S nick, S head); 1 no such room
        s.app(MsStringData.ROOMJOINEDMEMBERS, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                int page = in.decodeInt(), count = in.decodeInt();
                if (s.find("rooms.tsv", "roomNo", no) == null) {
                    c.reply(MsStringData.ROOMJOINEDMEMBERS, 1);
                    return;
                }
                List<Map<String, String>> members = new ArrayList<Map<String, String>>();
                for (Map<String, String> j : s.rows("roomjoins.tsv")) {
                    Map<String, String> m = s.member(j.get("memberNo"));
                    if (j.get("roomNo").equals(no) && m != null) members.add(m);
                }
                List<Map<String, String>> shown = PeopleHandlers.page(members, page, count);
                List<Object> f = new ArrayList<Object>();
                Collections.addAll(f, members.size(), shown.size(), shown.size());
                for (Map<String, String> m : shown) Collections.addAll(f, m.get("memberNo"), m.get("nick"), m.get("head"));
                c.reply(MsStringData.ROOMJOINEDMEMBERS, 0, f.toArray());
            }
        });

        // RoomNO -> TeacherList [{ID, NickName, Avatar}] (the room's assistants); 1 no such room
        s.appJson("Common", "GetTeacherList", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) throws Exception {
                Map<String, String> r = s.find("rooms.tsv", "roomNo", body.has("RoomNO") ? body.get("RoomNO").getAsString() : "");
                JsonArray list = new JsonArray();
                for (String id : r == null ? new String[0] : r.get("teachers").split(",")) {
                    Map<String, String> m = s.member(id);
                    if (m == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", id);
                    o.addProperty("NickName", m.get("nick"));
                    o.addProperty("Avatar", m.get("head"));
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("TeacherList", list);
                c.json(r == null ? 1 : 0, "GetTeacherList", data);
            }
        });

        s.http("/rooms/files/", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                InputStream res = Servers.class.getResourceAsStream("/server/rooms/" + ex.getRequestURI().getPath().substring("/rooms/files/".length()));
                if (res == null) Servers.respond(ex, 404, new byte[0], "text/plain");
                else Servers.respond(ex, 200, Servers.readAll(res), "image/png");
            }
        });
    }

    /** Sends CODE's list reply: I page, B n, n x (S roomNo, S name, S addr, B type, D km or -1, S first photo). */
    private static void list(Servers s, Servers.Conn c, int code, int page, List<Map<String, String>> rooms, String[] loc) {
        List<Object> f = new ArrayList<Object>();
        Collections.addAll(f, page, (byte) rooms.size());
        for (Map<String, String> r : rooms) {
            String img = r.get("imgs").split(",")[0];
            Collections.addAll(f, r.get("roomNo"), r.get("name"), r.get("addr"), Byte.valueOf(r.get("type")), distance(r, loc),
                    img.length() > 0 ? url(s, img) : "");
        }
        c.reply(code, 0, f.toArray());
    }

    private static List<Map<String, String>> nearest(List<Map<String, String>> rooms, final String[] loc) {
        Collections.sort(rooms, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Double.compare(distance(a, loc), distance(b, loc));
            }
        });
        return rooms;
    }

    /** Kilometres from LOC to room R (haversine), or -1 when either is unknown. */
    private static Double distance(Map<String, String> r, String[] loc) {
        if (loc == null || r.get("lon").length() == 0) return -1.0;
        double lat1 = Math.toRadians(Double.parseDouble(loc[3])), lat2 = Math.toRadians(Double.parseDouble(r.get("lat")));
        double dLon = Math.toRadians(Double.parseDouble(r.get("lon")) - Double.parseDouble(loc[2]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** An empty CITY matches all; else one name starts with the other ("上海" and "上海市"). */
    private static boolean sameCity(String city, String roomCity) {
        return city.length() == 0 || city.startsWith(roomCity) || roomCity.startsWith(city);
    }

    private static boolean joined(Servers s, String member, String no) {
        for (Map<String, String> j : s.rows("roomjoins.tsv")) {
            if (j.get("memberNo").equals(member) && j.get("roomNo").equals(no)) return true;
        }
        return false;
    }

    private static Map<String, String> followed(Servers s, String member, String no) {
        for (Map<String, String> a : s.rows("attrooms.tsv")) {
            if (a.get("memberNo").equals(member) && a.get("roomNo").equals(no)) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, List<String>> beenTo(Servers s) {
        Map<String, List<String>> m = (Map<String, List<String>>) s.state.get("beentorooms");
        if (m == null) s.state.put("beentorooms", m = new ConcurrentHashMap<String, List<String>>());
        return m;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new ConcurrentHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String x : l) b.append(b.length() > 0 ? "," : "").append(x);
        return b.toString();
    }

    private static String url(Servers s, String name) {
        return "http://" + s.host + ":2080/rooms/files/" + name;
    }
}
