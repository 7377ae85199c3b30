package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in app server: the Discover services. Coupons of a city 4165 or a room 4166, a coupon's
 * terms 4167 and claiming one 4184 (coupons.tsv; claims go into the member's wallet, mycoupons.tsv);
 * activities 4168 / 4169 / 4176 (acts.tsv); matches 4177 / 4178, their basic info 4179 and awards
 * 4180 (matches.tsv, awards.tsv); ranks 4144 from members.tsv, people_games.tsv, roomjoins.tsv and
 * follows.tsv; nearby people 4113 (the locations sent with 4114, else places.tsv); publishing a date
 * 4105 (appoints.tsv, which PeopleHandlers shows 4130 and cancels 4131). A city matches a room's city
 * when one name starts with the other ("上海" and "上海市"); city lists need a city (an empty one is the
 * city last located, 4114), room lists a known room, and pages start at 1 (else option 1).
 */
final class ServicesHandlers {

    private ServicesHandlers() {
    }

    static void register(final Servers s) {
        // I page, I size, S city, B roomType (0 all), B couponType (0 all) -> I page, B, B, coupons
        s.app(MsStringData.GETCOUPONLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                String city = city(s, c, in.decodeString());
                byte roomType = in.decodeByte(), type = in.decodeByte();
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : inCity(s, "coupons.tsv", city)) {
                    if ((roomType == 0 || String.valueOf(roomType).equals(room(s, r).get("type")))
                            && (type == 0 || String.valueOf(type).equals(r.get("type")))) l.add(r);
                }
                if (page < 1 || city.length() == 0) c.reply(MsStringData.GETCOUPONLIST, 1);
                else c.reply(MsStringData.GETCOUPONLIST, 0, coupons(s, c, page, l, size, page, roomType, type));
            }
        });

        // I page, I size, S roomNo, B couponType -> I page, B, coupons
        s.app(MsStringData.GETROOMCOUPONLIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                String roomNo = in.decodeString();
                byte type = in.decodeByte();
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : s.rows("coupons.tsv")) {
                    if (r.get("roomNo").equals(roomNo) && (type == 0 || String.valueOf(type).equals(r.get("type")))) l.add(r);
                }
                if (page < 1 || s.find("rooms.tsv", "roomNo", roomNo) == null) c.reply(MsStringData.GETROOMCOUPONLIST, 1);
                else c.reply(MsStringData.GETROOMCOUPONLIST, 0, coupons(s, c, page, l, size, page, type));
            }
        });

        // S key -> the coupon's terms; I pubCount -1 = unlimited, I getCount = claims so far
        s.app(MsStringData.GETCOUPONINFO, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> r = s.find("coupons.tsv", "key", in.decodeString());
                if (r == null) {
                    c.reply(MsStringData.GETCOUPONINFO, 1);
                    return;
                }
                c.reply(MsStringData.GETCOUPONINFO, 0, r.get("key"), url(s, r.get("img")), r.get("title"), Byte.valueOf(r.get("type")),
                        room(s, r).get("name"), r.get("start"), r.get("end"), r.get("useStart"), r.get("useEnd"),
                        Byte.valueOf(r.get("favorType")), Double.valueOf(r.get("favorAmount")), r.get("useRange"),
                        Integer.valueOf(r.get("limitPerTime")), Byte.valueOf(r.get("useType")), Integer.valueOf(r.get("useLimit")),
                        Integer.valueOf(r.get("dayLimit")), Integer.valueOf(r.get("pubCount")), claims(s, r.get("key"), null, null).size(),
                        r.get("remind"), got(s, c, r));
            }
        });

        // S key -> 0 claimed (S key), 1 issued out, 2 invalid or expired, 3 the member's limit, 4 today's limit, 5 not logged in
        s.app(MsStringData.GETCOUPON, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> r = s.find("coupons.tsv", "key", in.decodeString());
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                int pub = r == null ? 0 : Integer.parseInt(r.get("pubCount"));
                int perMember = r == null ? 0 : Integer.parseInt(r.get("limitPerTime"));
                int perDay = r == null ? 0 : Integer.parseInt(r.get("dayGet"));
                if (c.member == null) c.reply(MsStringData.GETCOUPON, 5);
                else if (r == null || r.get("end").compareTo(today) < 0) c.reply(MsStringData.GETCOUPON, 2);
                else if (pub >= 0 && claims(s, r.get("key"), null, null).size() >= pub) c.reply(MsStringData.GETCOUPON, 1);
                else if (perDay > 0 && claims(s, r.get("key"), null, today).size() >= perDay) c.reply(MsStringData.GETCOUPON, 4);
                else if (perMember > 0 && claims(s, r.get("key"), c.member, null).size() >= perMember) c.reply(MsStringData.GETCOUPON, 3);
                else {
                    Map<String, String> w = new ConcurrentHashMap<String, String>();
                    w.put("memberNo", c.member);
                    w.put("g_key", String.valueOf(731905570000L + s.rows("mycoupons.tsv").size()));
                    w.put("g_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    w.put("roomName", room(s, r).get("name"));
                    w.put("roomType", room(s, r).get("type"));
                    w.put("leftAmount", r.get("favorAmount"));
                    for (String col : new String[]{"key", "img", "type", "title", "start", "end", "favorType"}) w.put(col, r.get(col));
                    s.rows("mycoupons.tsv").add(w);
                    c.reply(MsStringData.GETCOUPON, 0, r.get("key"));
                }
            }
        });

        // I page, I size, S city / S roomNo -> I page, I n, n x (S key, S img, S title, S room, S start, S end)
        for (final int code : new int[]{MsStringData.GETACTLIST, MsStringData.GETROOMACTLIST}) {
            s.app(code, new Servers.Handler() {
                public void handle(Servers.Conn c, Packet in) throws Exception {
                    int page = in.decodeInt(), size = in.decodeInt();
                    List<Map<String, String>> l = listOf(s, c, "acts.tsv", code == MsStringData.GETACTLIST, in.decodeString());
                    if (page < 1 || l == null) {
                        c.reply(code, 1);
                        return;
                    }
                    List<Map<String, String>> rows = PeopleHandlers.page(l, page, size);
                    List<Object> f = head(page, rows);
                    for (Map<String, String> a : rows) {
                        Collections.addAll(f, a.get("key"), url(s, a.get("img")), a.get("title"), room(s, a).get("name"), a.get("start"), a.get("end"));
                    }
                    c.reply(code, 0, f.toArray());
                }
            });
        }

        // S key -> S key, S img, S title, S room, S start, S end, S type, S remark
        s.app(MsStringData.GETACTINFO, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> a = s.find("acts.tsv", "key", in.decodeString());
                if (a == null) c.reply(MsStringData.GETACTINFO, 1);
                else c.reply(MsStringData.GETACTINFO, 0, a.get("key"), url(s, a.get("img")), a.get("title"), room(s, a).get("name"), a.get("start"),
                        a.get("end"), a.get("type"), a.get("remark").replace("{host}", s.host));
            }
        });

        // I page, I size, S city / S roomNo -> I page, I n, n x (S key, S img, S title, S room, S start, S end, D prize, D champion's prize)
        for (final int code : new int[]{MsStringData.GETMATCHLIST, MsStringData.GETROOMMATCHLIST}) {
            s.app(code, new Servers.Handler() {
                public void handle(Servers.Conn c, Packet in) throws Exception {
                    int page = in.decodeInt(), size = in.decodeInt();
                    List<Map<String, String>> l = listOf(s, c, "matches.tsv", code == MsStringData.GETMATCHLIST, in.decodeString());
                    if (page < 1 || l == null) {
                        c.reply(code, 1);
                        return;
                    }
                    List<Map<String, String>> rows = PeopleHandlers.page(l, page, size);
                    List<Object> f = head(page, rows);
                    for (Map<String, String> m : rows) {
                        Collections.addAll(f, m.get("key"), url(s, m.get("img")), m.get("title"), room(s, m).get("name"),
                                m.get("start"), m.get("end"), prize(s, m, false), prize(s, m, true));
                    }
                    c.reply(code, 0, f.toArray());
                }
            });
        }

        // S key -> the match's basic info, remark and rules
        s.app(MsStringData.GETMATCHBASICINFO, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> m = s.find("matches.tsv", "key", in.decodeString());
                if (m == null) {
                    c.reply(MsStringData.GETMATCHBASICINFO, 1);
                    return;
                }
                c.reply(MsStringData.GETMATCHBASICINFO, 0, m.get("key"), m.get("title"), url(s, m.get("img")), room(s, m).get("name"), m.get("ballType"),
                        Byte.valueOf(m.get("regType")), Byte.valueOf(m.get("matchType")), m.get("level"), m.get("support"),
                        m.get("regStart"), m.get("regEnd"), m.get("start"), m.get("end"), m.get("addr"), m.get("referee"),
                        Double.valueOf(m.get("regFee")), Double.valueOf(m.get("wRegFee")), Byte.valueOf(m.get("allowReReg")),
                        Double.valueOf(m.get("reRegFee")), Double.valueOf(m.get("wReRegFee")), prize(s, m, false), prize(s, m, true),
                        m.get("matchRemark"), m.get("ruleRemark"));
            }
        });

        // S key -> S key, S award remark, I n, n x (S title, I count, D prize, B certificate, B cup, B material)
        s.app(MsStringData.GETMATCHAWARD, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> m = s.find("matches.tsv", "key", in.decodeString());
                if (m == null) {
                    c.reply(MsStringData.GETMATCHAWARD, 1);
                    return;
                }
                List<Object> f = new ArrayList<Object>();
                Collections.addAll(f, m.get("key"), m.get("awardRemark"), awards(s, m).size());
                for (Map<String, String> a : awards(s, m)) {
                    Collections.addAll(f, a.get("title"), Integer.valueOf(a.get("count")), Double.valueOf(a.get("prize")),
                            Byte.valueOf(a.get("certificate")), Byte.valueOf(a.get("cup")), Byte.valueOf(a.get("material")));
                }
                c.reply(MsStringData.GETMATCHAWARD, 0, f.toArray());
            }
        });

        // S member, I action (1 points, 2 win rate %, 3 games played), S ball, I scope (1 his city, 2 his hall's
        // members, 3 he and whom he follows), I page, I size -> I page, I n, n x (I rank, S no, S "", S nick,
        // S sign, S head, S ball, I value, B followed), his own row last when not on the page (rank 9999 if unranked)
        s.app(MsStringData.GETRANKINFO, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                final int action = in.decodeInt();
                String ball = in.decodeString();
                int scope = in.decodeInt(), page = in.decodeInt(), size = in.decodeInt();
                final int b = java.util.Arrays.asList(PeopleHandlers.BALLS).indexOf(ball);
                Map<String, String> me = s.member(no.length() > 0 ? no : String.valueOf(c.member));
                if (b < 0 || page < 1 || (scope > 1 && me == null)) {
                    c.reply(MsStringData.GETRANKINFO, 1);
                    return;
                }
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> m : s.rows("members.tsv")) {
                    if (scope == 1 ? me == null || me.get("city").equals(m.get("city"))
                            : scope == 2 ? sameHall(s, me, m) : m == me || PeopleHandlers.follows(s, me.get("memberNo"), m.get("memberNo"))) l.add(m);
                }
                final Map<String, Integer> value = new ConcurrentHashMap<String, Integer>();
                for (Map<String, String> m : l) value.put(m.get("memberNo"), value(s, m, action, b));
                Collections.sort(l, new Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> x, Map<String, String> y) {
                        int d = value.get(y.get("memberNo")) - value.get(x.get("memberNo"));
                        return d != 0 ? d : x.get("memberNo").compareTo(y.get("memberNo"));
                    }
                });
                List<Map<String, String>> shown = new ArrayList<Map<String, String>>(PeopleHandlers.page(l, page, size));
                if (me != null && !shown.contains(me)) shown.add(me);
                List<Object> f = head(page, shown);
                for (Map<String, String> m : shown) {
                    int rank = l.indexOf(m) + 1;
                    Collections.addAll(f, rank == 0 ? 9999 : rank, m.get("memberNo"), "", m.get("nick"), m.get("signature"), "", ball,
                            value(s, m, action, b), (byte) (me != null && PeopleHandlers.follows(s, me.get("memberNo"), m.get("memberNo")) ? 1 : 0));
                }
                c.reply(MsStringData.GETRANKINFO, 0, f.toArray());
            }
        });

        // (no body) -> I n, n x (S no, S nick, S sex, S head, S sign, B appointing, S ball, I points, D km, S last active)
        // for the members within 50 km of the location this member (or, not logged in, anyone) sent last, nearest first
        s.app(MsStringData.AROUND_PEOPLE, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                double[] here = null;
                List<String> sent = CoreHandlers.locations(s);
                for (int i = sent.size() - 1; i >= 0 && here == null; i--) {
                    String[] l = sent.get(i).split("\t", -1);
                    if (l[0].equals(c.member == null ? "" : c.member)) here = new double[]{Double.parseDouble(l[2]), Double.parseDouble(l[3])};
                }
                if (here == null) {
                    c.reply(MsStringData.AROUND_PEOPLE, 1);
                    return;
                }
                List<Object[]> near = new ArrayList<Object[]>();
                for (Map<String, String> m : s.rows("members.tsv")) {
                    Map<String, String> p = s.find("places.tsv", "memberNo", m.get("memberNo"));
                    String lon = m.containsKey("lon") ? m.get("lon") : p == null ? null : p.get("lon");
                    String lat = m.containsKey("lat") ? m.get("lat") : p == null ? null : p.get("lat");
                    if (lon == null || m.get("memberNo").equals(c.member)) continue;
                    double km = km(here, Double.parseDouble(lon), Double.parseDouble(lat));
                    if (km > 50) continue;
                    int ball = PeopleHandlers.ball(m);
                    near.add(new Object[]{m.get("memberNo"), m.get("nick"), m.get("sex"), "", m.get("signature"),
                            (byte) (s.find("appoints.tsv", "memberNo", m.get("memberNo")) != null ? 1 : 0), PeopleHandlers.BALLS[ball],
                            Integer.valueOf(m.get(PeopleHandlers.INTEGRALS[ball])), Math.round(km * 100) / 100.0,
                            p == null ? "" : p.get("lastTime")});
                }
                Collections.sort(near, new Comparator<Object[]>() {
                    public int compare(Object[] x, Object[] y) {
                        return Double.compare((Double) x[8], (Double) y[8]);
                    }
                });
                List<Object> f = new ArrayList<Object>();
                f.add(near.size());
                for (Object[] n : near) Collections.addAll(f, n);
                c.reply(MsStringData.AROUND_PEOPLE, 0, f.toArray());
            }
        });

        // opt date type; S roomNo, S period (1 all day, 2 daytime, 3 night), S message, S platform, S city
        // -> 0 S the new date's id; 1 not logged in or no such room; 2 he has an open date already
        s.app(MsStringData.PUBLISH_DATE, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> room = s.find("rooms.tsv", "roomNo", in.decodeString());
                String period = in.decodeString(), msg = in.decodeString();
                if (c.member == null || room == null) {
                    c.reply(MsStringData.PUBLISH_DATE, 1);
                } else if (s.find("appoints.tsv", "memberNo", c.member) != null) {
                    c.reply(MsStringData.PUBLISH_DATE, 2);
                } else {
                    int id = 7000;
                    for (Map<String, String> a : s.rows("appoints.tsv")) id = Math.max(id, Integer.parseInt(a.get("id")));
                    Map<String, String> a = new ConcurrentHashMap<String, String>();
                    a.put("id", String.valueOf(id + 1));
                    a.put("memberNo", c.member);
                    a.put("room", room.get("name"));
                    a.put("period", new String[]{"全天", "白天", "晚上"}[Math.max(0, Math.min(2, Integer.parseInt(period) - 1))]);
                    a.put("msg", msg);
                    a.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    s.rows("appoints.tsv").add(a);
                    c.reply(MsStringData.PUBLISH_DATE, 0, a.get("id"));
                }
            }
        });
    }

    /** The rows of NAME in rooms of CITY (a city list) or in room KEY; null when that is empty or unknown. */
    private static List<Map<String, String>> listOf(Servers s, Servers.Conn c, String name, boolean byCity, String key) {
        if (byCity) return (key = city(s, c, key)).length() == 0 ? null : inCity(s, name, key);
        if (s.find("rooms.tsv", "roomNo", key) == null) return null;
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : s.rows(name)) if (r.get("roomNo").equals(key)) l.add(r);
        return l;
    }

    /** CITY, or when empty the last city sent with 4114 by this member, else by anyone not logged in. */
    private static String city(Servers s, Servers.Conn c, String city) {
        String[] located = city.length() > 0 ? null : CoreHandlers.lastLocation(s, c.member, true);
        return located == null ? city : located[1];
    }

    private static List<Map<String, String>> inCity(Servers s, String name, String city) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : s.rows(name)) {
            String rc = room(s, r).get("city");
            if (rc != null && city.length() > 0 && (city.startsWith(rc) || rc.startsWith(city))) l.add(r);
        }
        return l;
    }

    private static Map<String, String> room(Servers s, Map<String, String> row) {
        Map<String, String> r = s.find("rooms.tsv", "roomNo", row.get("roomNo"));
        return r != null ? r : new ConcurrentHashMap<String, String>();
    }

    /** I page, I n: the fields before the rows. */
    private static List<Object> head(int page, List<?> rows) {
        List<Object> f = new ArrayList<Object>();
        Collections.addAll(f, page, rows.size());
        return f;
    }

    /** PREFIX fields, I n, then page PAGE of the coupons L. */
    private static Object[] coupons(Servers s, Servers.Conn c, int page, List<Map<String, String>> l, int size, Object... prefix) {
        List<Object> f = new ArrayList<Object>();
        Collections.addAll(f, prefix);
        List<Map<String, String>> rows = PeopleHandlers.page(l, page, size);
        f.add(rows.size());
        for (Map<String, String> r : rows) {
            Collections.addAll(f, r.get("key"), url(s, r.get("img")), Byte.valueOf(r.get("type")), r.get("title"), r.get("start"),
                    r.get("end"), room(s, r).get("name"), got(s, c, r));
        }
        return f.toArray();
    }

    /** The wallet rows of coupon KEY, of MEMBER only (null: all), claimed on DAY only (null: any day). */
    private static List<Map<String, String>> claims(Servers s, String key, String member, String day) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> w : s.rows("mycoupons.tsv")) {
            if (w.get("key").equals(key) && (member == null || member.equals(w.get("memberNo")))
                    && (day == null || w.get("g_date").startsWith(day))) l.add(w);
        }
        return l;
    }

    private static Byte got(Servers s, Servers.Conn c, Map<String, String> r) {
        return (byte) (c.member != null && !claims(s, r.get("key"), c.member, null).isEmpty() ? 1 : 0);
    }

    private static List<Map<String, String>> awards(Servers s, Map<String, String> m) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : s.rows("awards.tsv")) if (a.get("matchKey").equals(m.get("key"))) l.add(a);
        return l;
    }

    /** The match's prize money in all, or the champion's (the first award's). */
    private static Double prize(Servers s, Map<String, String> m, boolean champion) {
        double sum = 0;
        for (Map<String, String> a : awards(s, m)) {
            if (champion) return Double.valueOf(a.get("prize"));
            sum += Integer.parseInt(a.get("count")) * Double.parseDouble(a.get("prize"));
        }
        return sum;
    }

    /** Whether M joined a hall that ME joined (roomjoins.tsv). */
    private static boolean sameHall(Servers s, Map<String, String> me, Map<String, String> m) {
        List<String> mine = new ArrayList<String>();
        for (Map<String, String> j : s.rows("roomjoins.tsv")) if (j.get("memberNo").equals(me.get("memberNo"))) mine.add(j.get("roomNo"));
        for (Map<String, String> j : s.rows("roomjoins.tsv")) if (j.get("memberNo").equals(m.get("memberNo")) && mine.contains(j.get("roomNo"))) return true;
        return false;
    }

    /** Points in ball B, or the win rate in % of his games of B, or how many games of B he played. */
    private static int value(Servers s, Map<String, String> m, int action, int b) {
        if (action == 1) return Integer.parseInt(m.get(PeopleHandlers.INTEGRALS[b]));
        int played = 0, won = 0;
        for (Map<String, String> g : PeopleHandlers.games(s, m.get("memberNo"))) {
            if (g.get("ballType").equals(PeopleHandlers.BALLS[b])) {
                played++;
                if (g.get("winner").equals(m.get("memberNo"))) won++;
            }
        }
        return action == 2 ? (played == 0 ? 0 : won * 100 / played) : played;
    }

    private static double km(double[] here, double lon, double lat) {
        double la1 = Math.toRadians(here[1]), la2 = Math.toRadians(lat), dLon = Math.toRadians(lon - here[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static String url(Servers s, String name) {
        return name == null || name.length() == 0 ? "" : "http://" + s.host + ":2080/discover/files/" + name;
    }
}
