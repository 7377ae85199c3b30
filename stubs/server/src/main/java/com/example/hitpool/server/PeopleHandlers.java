package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in app server: people and chat. People lists 4117 (kinds 1 recommended, 2 friends = mutual
 * follows, 3 opponents, 4 fans, 5 followed, 6 friends to choose), appointment hall 4118, member
 * detail 4119, record 4120, follow 4121 / unfollow 4128, appointment status 4130 / cancel 4131,
 * remark name 4132, private messages 4103 (delivered as 4104 to the receiver's connections, kept
 * until he is connected), room group chat 4208-4213, and the JSON VShow/GetVShowList.
 * State: members.tsv and follows.tsv (shared), people_games.tsv (played games), appoints.tsv (open
 * appointments), videos.tsv, and in state "remarks" (viewer -> member -> name), "chats" (roomNo ->
 * connections in its group chat) and a local queue of undelivered private messages.
 */
final class PeopleHandlers {

    static final String[] BALLS = {"EightBalls", "NineBalls", "Snooker"};
    static final String[] INTEGRALS = {"eIntegral", "nIntegral", "sIntegral"};

    static void register(final Servers s) {
        final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<String, Map<String, String>>();
        final Map<String, List<Servers.Conn>> chats = new ConcurrentHashMap<String, List<Servers.Conn>>();
        final List<Object[]> talks = new CopyOnWriteArrayList<Object[]>();
        s.state.put("remarks", remarks);

        // I page, I count, S owner, I n, n x S MD5(phone), B relation, I kind
        s.app(MsStringData.PEOPLE_RECOMMENDED, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), count = in.decodeInt();
                String owner = in.decodeString();
                Set<String> contacts = new HashSet<String>();
                for (int i = in.decodeInt(); i > 0; i--) contacts.add(in.decodeString().toLowerCase());
                in.decodeByte();
                int kind = in.decodeInt();
                if (s.member(owner) == null) {
                    c.reply(MsStringData.PEOPLE_RECOMMENDED, 1, owner, kind);
                    return;
                }
                String viewer = c.member != null ? c.member : owner;
                final Map<String, Integer> reasons = new ConcurrentHashMap<String, Integer>();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> m : s.rows("members.tsv")) {
                    String no = m.get("memberNo");
                    if (no.equals(owner)) continue;
                    boolean fan = follows(s, no, owner), master = follows(s, owner, no);
                    if (kind == 1 && !master) {
                        int reason = contacts.contains(md5(m.get("phone"))) ? 0 : fan ? 1
                                : !Collections.disjoint(rooms(s, no), rooms(s, owner)) ? 3
                                : m.get("city").length() > 0 && m.get("city").equals(s.member(owner).get("city")) ? 4 : -1;
                        if (reason >= 0) reasons.put(no, reason);
                    }
                    if ((kind == 1 && reasons.containsKey(no)) || ((kind == 2 || kind == 6) && fan && master)
                            || (kind == 3 && opponents(s, owner).contains(no)) || (kind == 4 && fan) || (kind == 5 && master)) {
                        list.add(m);
                    }
                }
                if (kind == 1) {
                    Collections.sort(list, new Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return reasons.get(a.get("memberNo")) - reasons.get(b.get("memberNo"));
                        }
                    });
                } else {
                    Collections.sort(list, new Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return nick(remarks, viewer, a).compareToIgnoreCase(nick(remarks, viewer, b));
                        }
                    });
                }
                List<Map<String, String>> rows = page(list, page, count);
                List<Object> f = new ArrayList<Object>();
                f.add(owner);
                f.add(kind);
                f.add(page);
                f.add(rows.size());
                for (Map<String, String> m : rows) {
                    String no = m.get("memberNo"), nick = nick(remarks, viewer, m);
                    int ball = ball(m);
                    Integer reason = reasons.get(no);
                    f.add(nick);
                    f.add(m.get("head"));
                    f.add(BALLS[ball]);
                    f.add(Integer.parseInt(m.get(INTEGRALS[ball])));
                    f.add(no);
                    f.add(m.get("signature"));
                    f.add(follows(s, viewer, no) ? 1 : 0);
                    f.add(reason == null ? 0 : reason);
                    f.add(s.find("appoints.tsv", "memberNo", no) == null ? 0 : 1);
                    f.add(m.get("sex"));
                    f.add(follows(s, no, viewer) ? 1 : 0);
                    f.add(nick.length() == 0 ? "#" : nick.substring(0, 1).toUpperCase());
                }
                f.add(list.size());
                c.reply(MsStringData.PEOPLE_RECOMMENDED, 0, f.toArray());
            }
        });

        // I page, I size: the open appointments, newest first
        s.app(MsStringData.APPOINT_LIST, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int page = in.decodeInt(), size = in.decodeInt();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>(s.rows("appoints.tsv"));
                Collections.sort(list, new Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return b.get("time").compareTo(a.get("time"));
                    }
                });
                List<Object> f = new ArrayList<Object>();
                List<Map<String, String>> rows = page(list, page, size);
                f.add(page);
                f.add(rows.size());
                for (Map<String, String> a : rows) {
                    Map<String, String> m = s.member(a.get("memberNo"));
                    int ball = ball(m);
                    f.add(nick(remarks, c.member, m));
                    f.add(m.get("head"));
                    f.add(a.get("room"));
                    f.add(a.get("period"));
                    f.add(BALLS[ball]);
                    f.add(Integer.parseInt(m.get(INTEGRALS[ball])));
                    f.add(a.get("msg"));
                    f.add(-1.0);
                    f.add(a.get("time"));
                    f.add(m.get("memberNo"));
                    f.add(a.get("id"));
                    f.add(relation(s, c.member, m.get("memberNo")));
                }
                f.add(list.size());
                c.reply(MsStringData.APPOINT_LIST, 0, f.toArray());
            }
        });

        // S vipNo, I type
        s.app(MsStringData.PLAYER_INFO, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                int type = in.decodeInt();
                Map<String, String> m = s.member(no);
                if (m == null) {
                    c.reply(MsStringData.PLAYER_INFO, 1, type, no);
                    return;
                }
                int ball = ball(m);
                List<Map<String, String>> games = games(s, no);
                String last = games.isEmpty() ? "" : games.get(games.size() - 1).get("time");
                c.reply(MsStringData.PLAYER_INFO, 0, type, no, nick(remarks, c.member, m), m.get("head"), 0, m.get("signature"), m.get("city"),
                        games.isEmpty() ? "" : games.get(games.size() - 1).get("room"), "", "", -1.0, last, 0,
                        BALLS[ball], Integer.parseInt(m.get(INTEGRALS[ball])), last, m.get("sex"),
                        relation(s, c.member, no), opponents(s, no).size(), m.get("nick"));
            }
        });

        // S vipNo: honours (none kept), room ranks, national ranks, then points / games / wins per ball
        s.app(MsStringData.PLAYER_WAR_HISTORY, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                Map<String, String> m = s.member(no);
                if (m == null) {
                    c.reply(MsStringData.PLAYER_WAR_HISTORY, 1);
                    return;
                }
                List<Object> f = new ArrayList<Object>();
                f.add(no);
                f.add(0);
                List<Object> roomRanks = new ArrayList<Object>();
                for (String room : rooms(s, no)) {
                    for (String ball : BALLS) {
                        int rank = roomRank(s, room, ball, no);
                        if (rank > 0) {
                            roomRanks.add(room);
                            roomRanks.add(ball);
                            roomRanks.add(rank);
                        }
                    }
                }
                f.add(roomRanks.size() / 3);
                f.addAll(roomRanks);
                for (String col : INTEGRALS) {
                    int rank = 1, mine = Integer.parseInt(m.get(col));
                    for (Map<String, String> o : s.rows("members.tsv")) if (Integer.parseInt(o.get(col)) > mine) rank++;
                    f.add(rank);
                }
                for (int b = 0; b < BALLS.length; b++) {
                    int points = 0, played = 0, won = 0;
                    for (Map<String, String> g : games(s, no)) {
                        if (!g.get("ballType").equals(BALLS[b])) continue;
                        played++;
                        if (g.get("winner").equals(no)) {
                            won++;
                            points += Integer.parseInt(g.get("points"));
                        }
                    }
                    f.add(points);
                    f.add(Integer.parseInt(m.get(INTEGRALS[b])));
                    f.add(played);
                    f.add(won);
                }
                c.reply(MsStringData.PLAYER_WAR_HISTORY, 0, f.toArray());
            }
        });

        // S vipNo: follow (0 done, pushing 4243 to him; 1 failed, 2 already) / unfollow (0 done, 1 failed)
        s.app(MsStringData.FOCUS_PLAYER, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                if (c.member == null || c.member.equals(no) || s.member(no) == null) {
                    c.reply(MsStringData.FOCUS_PLAYER, 1);
                } else if (follows(s, c.member, no)) {
                    c.reply(MsStringData.FOCUS_PLAYER, 2);
                } else {
                    Map<String, String> row = new ConcurrentHashMap<String, String>();
                    row.put("fan", c.member);
                    row.put("master", no);
                    s.rows("follows.tsv").add(row);
                    c.reply(MsStringData.FOCUS_PLAYER, 0, no);
                    DiscoverHandlers.followed(c.member, no);
                }
            }
        });
        s.app(MsStringData.CANCEL_FOCUS_PLAYER, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                for (Map<String, String> row : s.rows("follows.tsv")) {
                    if (row.get("fan").equals(c.member) && row.get("master").equals(no)) {
                        s.rows("follows.tsv").remove(row);
                        c.reply(MsStringData.CANCEL_FOCUS_PLAYER, 0, no);
                        return;
                    }
                }
                c.reply(MsStringData.CANCEL_FOCUS_PLAYER, 1);
            }
        });

        // S vipNo -> whether he has an open appointment, and its room, period, message, id, ball, points
        s.app(MsStringData.PLAYER_IS_APPOINTING, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                Map<String, String> m = s.member(no);
                if (m == null) {
                    c.reply(MsStringData.PLAYER_IS_APPOINTING, 1, no);
                    return;
                }
                Map<String, String> a = s.find("appoints.tsv", "memberNo", no);
                int ball = ball(m);
                if (a == null) c.reply(MsStringData.PLAYER_IS_APPOINTING, 0, no, 0);
                else c.reply(MsStringData.PLAYER_IS_APPOINTING, 0, no, 1, a.get("room"), a.get("period"), a.get("msg"), a.get("id"), BALLS[ball],
                        Integer.parseInt(m.get(INTEGRALS[ball])));
            }
        });

        // S appointment id, S vipNo: only its owner cancels it
        s.app(MsStringData.PLAYER_CANCEL_APPOINT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> a = s.find("appoints.tsv", "id", in.decodeString());
                String no = in.decodeString();
                boolean mine = a != null && a.get("memberNo").equals(no) && no.equals(c.member);
                if (mine) s.rows("appoints.tsv").remove(a);
                c.reply(MsStringData.PLAYER_CANCEL_APPOINT, mine ? 0 : 1);
            }
        });

        // S vipNo, S remark name (the logged-in member's name for him)
        s.app(MsStringData.PLAYER_CHANGE_NICKNAME, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString(), name = in.decodeString();
                if (c.member == null || name.trim().length() == 0 || s.member(no) == null) {
                    c.reply(MsStringData.PLAYER_CHANGE_NICKNAME, 1);
                    return;
                }
                if (!remarks.containsKey(c.member)) remarks.put(c.member, new ConcurrentHashMap<String, String>());
                remarks.get(c.member).put(no, name);
                c.reply(MsStringData.PLAYER_CHANGE_NICKNAME, 0, no, name);
            }
        });

        // L local id, I dateType, S dateId, S to, S text: 0 accepted, 1 no such member, 2 not logged in
        s.app(MsStringData.SEND_MSG, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                long id = in.decodeLong();
                in.decodeInt();
                in.decodeString();
                String to = in.decodeString(), text = in.decodeString();
                Map<String, String> me = c.member == null ? null : s.member(c.member);
                if (me == null) {
                    c.reply(MsStringData.SEND_MSG, 2);
                    return;
                }
                if (s.member(to) == null) {
                    c.reply(MsStringData.SEND_MSG, 1, id);
                    return;
                }
                double day = 25569 + (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 86400000.0;
                talks.add(new Object[]{to, Servers.packet(MsStringData.RECEIVE_MSG, 0, 1, c.member, to, text, day, me.get("nick"), me.get("head"))});
                c.reply(MsStringData.SEND_MSG, 0, id);
                deliver(s, talks);
            }
        });
        // messages to a member who is not connected wait until he is
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    deliver(s, talks);
                }
            }
        }, "stand-in server talks");
        t.setDaemon(true);
        t.start();

        // S roomNo: join the room's group chat (login needed); the others hear 4210
        s.app(MsStringData.REQUESTJOINROOMCHAT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String room = in.decodeString();
                if (c.member == null || s.find("rooms.tsv", "roomNo", room) == null) {
                    c.reply(MsStringData.REQUESTJOINROOMCHAT, 1);
                    return;
                }
                leave(s, chats, c);
                if (!chats.containsKey(room)) chats.put(room, new CopyOnWriteArrayList<Servers.Conn>());
                List<Servers.Conn> group = chats.get(room);
                group.add(c);
                c.data.put("chatRoom", room);
                List<Object> f = new ArrayList<Object>();
                f.add(group.size());
                for (Servers.Conn o : group) {
                    Map<String, String> m = s.member(o.member);
                    f.add(o.member);
                    f.add(m.get("nick"));
                    f.add(m.get("head"));
                }
                c.reply(MsStringData.REQUESTJOINROOMCHAT, 0, f.toArray());
                Map<String, String> me = s.member(c.member);
                for (Servers.Conn o : group) if (o != c) o.reply(MsStringData.SERVERNOTIFYINPLAYER, 0, c.member, me.get("nick"), me.get("head"));
            }
        });
        s.app(MsStringData.REQUESTQUITROOMCHAT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                c.reply(MsStringData.REQUESTQUITROOMCHAT, leave(s, chats, c) ? 0 : 1);
            }
        });
        // S text: to the other members of my group chat as 4213 (S sender, S text)
        s.app(MsStringData.PLAYERSENDMSGINCHATROOM, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String text = in.decodeString();
                Object room = c.data.get("chatRoom");
                List<Servers.Conn> group = room == null ? null : chats.get(room);
                c.reply(MsStringData.PLAYERSENDMSGINCHATROOM, group == null ? 1 : 0);
                if (group != null) for (Servers.Conn o : group) if (o != c) o.reply(MsStringData.SERVERNOTIFYCHATROOMMSG, 0, c.member, text);
            }
        });

        // PlyID, QueryStr, PageIndex, PageSize: the videos the member played in whose title holds QueryStr
        s.appJson("VShow", "GetVShowList", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) throws Exception {
                String ply = body.get("PlyID").getAsString(), query = body.get("QueryStr").getAsString();
                JsonObject out = new JsonObject();
                out.addProperty("PlyID", ply);
                if (s.member(ply) == null) {
                    out.addProperty("SelectStr", query);
                    c.json(1, "GetVShowList", out);
                    return;
                }
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> v : s.rows("videos.tsv")) {
                    if ((v.get("PlyID").equals(ply) || v.get("OpponentPlyID").equals(ply)) && v.get("VShowTitle").contains(query)) list.add(v);
                }
                JsonArray arr = new JsonArray();
                for (Map<String, String> v : page(list, body.get("PageIndex").getAsInt(), body.get("PageSize").getAsInt())) {
                    String other = v.get("PlyID").equals(ply) ? v.get("OpponentPlyID") : v.get("PlyID");
                    JsonObject o = new JsonObject();
                    for (String col : new String[]{"VShowID", "VShowImg", "VShowTitle", "RoomName", "RecordTime"}) o.addProperty(col, v.get(col));
                    o.addProperty("OpponentPlyID", other);
                    o.addProperty("OpponentNickName", s.member(other).get("nick"));
                    arr.add(o);
                }
                out.addProperty("QueryStr", query);
                out.add("VideoDetails", arr);
                c.json(0, "GetVShowList", out);
            }
        });
    }

    static void deliver(Servers s, List<Object[]> talks) {
        for (Object[] t : talks) {
            if (s.push((String) t[0], (Packet) t[1]) > 0) talks.remove(t);
        }
    }

    /** Takes C out of its group chat, telling the others (4211); false if it was in none. */
    static boolean leave(Servers s, Map<String, List<Servers.Conn>> chats, Servers.Conn c) {
        Object room = c.data.remove("chatRoom");
        List<Servers.Conn> group = room == null ? null : chats.get(room);
        if (group == null || !group.remove(c)) return false;
        for (Servers.Conn o : group) o.reply(MsStringData.SERVERNOTIFYQUITPLAYER, 0, c.member);
        return true;
    }

    static boolean follows(Servers s, String fan, String master) {
        for (Map<String, String> row : s.rows("follows.tsv")) {
            if (row.get("fan").equals(fan) && row.get("master").equals(master)) return true;
        }
        return false;
    }

    /** VIEWER's relation to NO: 1 if he follows NO, plus 2 if NO follows him. */
    static byte relation(Servers s, String viewer, String no) {
        return (byte) ((follows(s, viewer, no) ? 1 : 0) + (follows(s, no, viewer) ? 2 : 0));
    }

    /** The name VIEWER gave the member, else his nickname. */
    static String nick(Map<String, Map<String, String>> remarks, String viewer, Map<String, String> m) {
        Map<String, String> mine = viewer == null ? null : remarks.get(viewer);
        String name = mine == null ? null : mine.get(m.get("memberNo"));
        return name != null ? name : m.get("nick");
    }

    /** Index in BALLS of the ball type with the member's highest points. */
    static int ball(Map<String, String> m) {
        int best = 0;
        for (int i = 1; i < INTEGRALS.length; i++) {
            if (Integer.parseInt(m.get(INTEGRALS[i])) > Integer.parseInt(m.get(INTEGRALS[best]))) best = i;
        }
        return best;
    }

    /** The member's games, oldest first. */
    static List<Map<String, String>> games(Servers s, String no) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> g : s.rows("people_games.tsv")) {
            if (g.get("winner").equals(no) || g.get("loser").equals(no)) l.add(g);
        }
        Collections.sort(l, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return a.get("time").compareTo(b.get("time"));
            }
        });
        return l;
    }

    static Set<String> opponents(Servers s, String no) {
        Set<String> l = new LinkedHashSet<String>();
        for (Map<String, String> g : games(s, no)) l.add(g.get("winner").equals(no) ? g.get("loser") : g.get("winner"));
        return l;
    }

    static Set<String> rooms(Servers s, String no) {
        Set<String> l = new LinkedHashSet<String>();
        for (Map<String, String> g : games(s, no)) l.add(g.get("room"));
        return l;
    }

    /** The member's place among the winners of BALL games in ROOM by wins, or 0 if he won none there. */
    static int roomRank(Servers s, String room, String ball, String no) {
        Map<String, Integer> wins = new ConcurrentHashMap<String, Integer>();
        for (Map<String, String> g : s.rows("people_games.tsv")) {
            if (g.get("room").equals(room) && g.get("ballType").equals(ball)) {
                Integer w = wins.get(g.get("winner"));
                wins.put(g.get("winner"), w == null ? 1 : w + 1);
            }
        }
        if (!wins.containsKey(no)) return 0;
        int rank = 1;
        for (int w : wins.values()) if (w > wins.get(no)) rank++;
        return rank;
    }

    /** Page PAGE (from 1) of SIZE rows. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
