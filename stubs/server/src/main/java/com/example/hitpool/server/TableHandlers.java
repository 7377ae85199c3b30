package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the hall's table server (a device on the hall's LAN, port 9181): the hall (room
 * ROOM_ID of rooms.tsv), its tables with the seated players, the frame score and match length, and the
 * hall's shake-for-prize draw. Each phone holds two connections (Master for the user, Secondary
 * for the anonymous helper seat); every change is pushed to each connection at the table.
 * Device rules: a frame credit within FREQUENT_MS of the last one is refused (4); a match of N
 * frames is over at (N+1)/2 won, the winner gets +N and the loser -N/2 integral; setting or
 * restarting an unfinished match leaves each side 1 integral per frame it had won; only the last
 * step can be undone. The draw opens for DRAW_MINS minutes at the top of each hour of the
 * device's clock (state "yjOffset", ms, moves that clock), with a countdown in the last minute
 * before; each member gets DRAW_TIMES shakes a draw and wins with state "yjWinRate" (0.5).
 */
final class TableHandlers {

    static final String ROOM_ID = "2001";   // the hall this device stands in (rooms.tsv)
    static final String[] TYPES = {"Snooker", "EightBalls", "NineBalls"};
    static final long FREQUENT_MS = 2000;
    static final int DRAW_MINS = 10, DRAW_TIMES = 3;
    static final String PRIZES = "一等奖:球杆一支,二等奖:免费台费一小时,三等奖:饮料一瓶";

    static final class Seat {
        String plyId, name, img;
        int side;
        Servers.Conn conn;
    }

    static final class Table {
        String no, type, rate;
        final List<Seat> seats = new CopyOnWriteArrayList<Seat>();
        int frames, a, b, lastSide = -1;
        long lastCredit;
        String gameNo;
    }

    static void register(final Servers s) {
        final Map<String, Table> tables = new ConcurrentHashMap<String, Table>();
        for (int i = 1; i <= 9; i++) {
            Table t = new Table();
            t.no = String.valueOf(i);
            t.type = TYPES[(i - 1) / 3];
            t.rate = String.valueOf(20 + 10 * ((i - 1) / 3));
            t.gameNo = newGameNo(t);
            tables.put(t.no, t);
        }
        final Map<String, Integer> shakes = new ConcurrentHashMap<String, Integer>();
        final Random random = new Random();
        s.state.put("yjOffset", 0L);
        s.state.put("yjWinRate", 0.5);
        final Map<String, String> hall = s.find("rooms.tsv", "roomNo", ROOM_ID);

        // room info: S roomId, S roomName, S roomAddr
        s.table(8224, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                c.reply(8224, 0, ROOM_ID, hall.get("name"), hall.get("addr"));
            }
        });

        // login to the room: S user, S password -> 0 ok, 1 refused
        s.table(8193, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String user = in.decodeString(), pwd = in.decodeString();
                boolean ok = passwordOk(s, user, pwd);
                if (ok) c.member = user;
                c.reply(8193, ok ? 0 : 1);
            }
        });

        // players at a table: S tableNo
        s.table(0x2022, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String no = in.decodeString();
                Table t = tables.get(no);
                if (t == null) c.reply(0x2022, 1, no, (byte) 0);
                else c.send(players(t, 0, s));
            }
        });

        // login to a table: S user, S password, S tableNo
        s.table(0x2021, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String user = in.decodeString(), pwd = in.decodeString(), no = in.decodeString();
                Table t = tables.get(no);
                boolean anonymous = user.startsWith("100000_") || user.startsWith("100001_");
                Map<String, String> m = s.member(user);
                if (t == null || !(anonymous ? "123456".equals(pwd) : passwordOk(s, user, pwd))) {
                    c.reply(0x2021, 2);
                    return;
                }
                Seat seat = seatOf(t, user);
                int option = seat != null ? 5 : anonymous ? 4 : 0;
                if (seat == null) {
                    seat = new Seat();
                    seat.plyId = user;
                    seat.name = anonymous ? "游客" : m.get("nick");
                    seat.img = anonymous ? "" : m.get("head");
                    seat.side = freeSide(t);
                    t.seats.add(seat);
                }
                seat.conn = c;
                c.data.put("table", no);
                Packet p = Servers.packet(0x2021, option, t.no, t.type, t.rate, Math.min(seat.side, 1), seat.plyId, seat.name, seat.img,
                        integral(s, user, "s"), integral(s, user, "e"), integral(s, user, "n"), t.frames, won(t, seat.side));
                List<Seat> others = new ArrayList<Seat>(t.seats);
                if (option != 5) others.remove(seat);   // a re-login lists the player too
                enterPlayers(s, p, t, others);
                c.send(p);
                if (option != 5) pushTable(t, players(t, 2, s), c);
            }
        });

        // shot off: I n, n x S plyId
        s.table(0x2023, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Table t = tableOf(tables, c);
                if (t == null) {
                    c.reply(0x2023, 1);
                    return;
                }
                List<Servers.Conn> gone = new ArrayList<Servers.Conn>();
                for (int i = in.decodeInt(); i > 0; i--) {
                    Seat seat = seatOf(t, in.decodeString());
                    if (seat == null) continue;
                    t.seats.remove(seat);
                    gone.add(seat.conn);
                }
                for (Seat seat : t.seats) {
                    if (seat.side > 1) seat.side = freeSide(t);
                }
                c.reply(0x2023, 0);
                for (Servers.Conn g : gone) {
                    g.data.remove("table");
                    g.reply(0x2027, 0);
                }
                if (t.seats.isEmpty()) {
                    t.a = t.b = 0;
                    t.lastSide = -1;
                    t.gameNo = newGameNo(t);
                }
                pushTable(t, players(t, 2, s), null);
            }
        });

        // a frame won: S plyId of the credited side
        s.table(0x2024, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Table t = tableOf(tables, c);
                Seat seat = t == null ? null : seatOf(t, in.decodeString());
                long now = System.currentTimeMillis();
                if (seat == null || seat.side > 1 || t.seats.size() < 2) {
                    c.reply(0x2024, 1);
                    return;
                }
                if (now - t.lastCredit < FREQUENT_MS) {
                    c.reply(0x2024, 4);
                    return;
                }
                int win = (t.frames + 1) / 2;
                if (t.frames != 0 && (t.a >= win || t.b >= win)) {
                    c.reply(0x2024, 2);
                    return;
                }
                t.lastCredit = now;
                t.lastSide = seat.side;
                if (seat.side == 0) t.a++;
                else t.b++;
                boolean over = t.frames != 0 && (t.a == win || t.b == win);
                int aAdd = 0, bAdd = 0;
                if (over) {
                    aAdd = seat.side == 0 ? t.frames : -(t.frames / 2);
                    bAdd = seat.side == 1 ? t.frames : -(t.frames / 2);
                    addIntegral(s, t, 0, aAdd);
                    addIntegral(s, t, 1, bAdd);
                }
                c.reply(0x2024, 0);
                pushTable(t, Servers.packet(0x2025, 0, over ? 1 : 0, t.gameNo, seat.side, t.a, aAdd, t.b, bAdd,
                        user(c, t), (byte) (over ? 0 : 1)), null);
            }
        });

        // undo the last frame
        s.table(0x2029, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                Table t = tableOf(tables, c);
                if (t == null || t.lastSide < 0) {
                    c.reply(0x2029, 1);
                    return;
                }
                int side = t.lastSide;
                if (side == 0) t.a--;
                else t.b--;
                t.lastSide = -1;
                t.lastCredit = 0;
                c.reply(0x2029, 0);
                pushTable(t, Servers.packet(0x2025, 2, 0, t.gameNo, side, t.a, 0, t.b, 0, user(c, t), (byte) 0), null);
            }
        });

        // set the match length: I frames (0 = free play)
        s.table(0x2026, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Table t = tableOf(tables, c);
                int frames = in.decodeInt();
                if (t == null || frames < 0) {
                    c.reply(0x2026, 1);
                    return;
                }
                int[] rest = restart(s, t);
                t.frames = frames;
                pushTable(t, Servers.packet(0x2026, 0, frames, user(c, t), t.gameNo, rest[0], rest[1]), null);
            }
        });

        // restart the match
        s.table(0x2028, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                Table t = tableOf(tables, c);
                if (t == null) {
                    c.reply(0x2028, 1);
                    return;
                }
                int[] rest = restart(s, t);
                pushTable(t, Servers.packet(0x2028, 0, user(c, t), t.gameNo, rest[0], rest[1]), null);
            }
        });

        // after a match is won: B 0 continue (a new match), 1 stop
        s.table(0x2030, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Table t = tableOf(tables, c);
                byte resume = in.decodeByte();
                if (t == null) {
                    c.reply(0x2030, 1);
                    return;
                }
                if (resume == 0) {
                    restart(s, t);
                    pushTable(t, Servers.packet(0x2030, 0, resume, user(c, t), t.gameNo), null);
                } else {
                    pushTable(t, Servers.packet(0x2030, 0, resume, user(c, t)), null);
                }
            }
        });

        // the draw: query, and a shake (0x2003, no body)
        s.table(0x2005, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                long[] d = draw(s);
                int status = (int) d[0];
                Packet p = Servers.packet(0x2005, 1, PRIZES, ROOM_ID, hall.get("name"), "00:00", "23:59", DRAW_MINS, DRAW_TIMES, status);
                if (status == 3) {
                    p.enter(0);
                    p.enter(new SimpleDateFormat("HH:00").format(new Date(d[2] + 3600000L)));
                } else {
                    p.enter((int) d[1]);
                }
                c.send(p);
            }
        });
        s.table(0x2003, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                long[] d = draw(s);
                if (c.member == null) {
                    c.reply(0x2003, 1);
                } else if (d[0] != 2) {
                    c.reply(0x2003, d[0] == 3 ? 2 : 3);
                } else {
                    String key = c.member + "@" + d[2] / 3600000L;
                    int used = shakes.containsKey(key) ? shakes.get(key) : 0;
                    if (used >= DRAW_TIMES) {
                        c.reply(0x2003, 4);
                        return;
                    }
                    shakes.put(key, used + 1);
                    if (random.nextDouble() < (Double) s.state.get("yjWinRate")) {
                        String prize = PRIZES.split(",")[random.nextInt(3)];
                        Map<String, String> win = new ConcurrentHashMap<String, String>();
                        win.put("memberNo", c.member);
                        win.put("code", "YJ" + (1000 + random.nextInt(9000)));
                        win.put("room", hall.get("name"));
                        win.put("prize", prize.substring(prize.indexOf(':') + 1));
                        win.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        s.rows("yj.tsv").add(win);
                        c.reply(0x2003, 0, DRAW_TIMES - used - 1, 1, prize, win.get("code"));
                    } else {
                        c.reply(0x2003, 0, DRAW_TIMES - used - 1, 0);
                    }
                }
            }
        });

        // playback of this table's recording, and a clip uploaded as a video show
        s.tableJson("VShow", "GetLocalVideo", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Table t = tableOf(tables, c);
                JsonObject d = new JsonObject();
                d.addProperty("VideoURL", t == null ? "" : "http://" + s.host + ":2080/video/" + t.no + "/" + t.gameNo + ".wav");
                c.json(t == null ? 1 : 0, "GetLocalVideo", d);
            }
        });
        s.tableJson("VShow", "VideoShow", new Servers.Json() {
            @SuppressWarnings("unchecked")
            public void handle(Servers.Conn c, JsonObject body) {
                JsonObject d = new JsonObject();
                int begin = body.get("BeginSec").getAsInt(), end = body.get("EndSec").getAsInt();
                boolean ok = tableOf(tables, c) != null && end > begin && body.get("Title").getAsString().length() > 0;
                d.addProperty("Status", ok ? 2 : 1);
                c.json(0, "VideoShow", d);
                if (!ok) return;
                List<String> shows = (List<String>) s.state.get("vshows");
                if (shows == null) s.state.put("vshows", shows = new CopyOnWriteArrayList<String>());
                shows.add(body.toString());
                JsonObject done = new JsonObject();
                done.addProperty("Status", 3);
                done.addProperty("ShowRes", 0);
                done.addProperty("CanShareCount", 3);
                done.addProperty("VShowID", "vs" + shows.size());
                done.addProperty("VShowImg", "http://" + s.host + ":2080/video/vs" + shows.size() + ".png");
                done.addProperty("Title", body.get("Title").getAsString());
                done.addProperty("IsTalk", body.get("IsTalk").getAsInt());
                c.json(0, "VideoShow", done);
            }
        });
        s.http("/video/", new Servers.Http() {
            public void handle(com.sun.net.httpserver.HttpExchange ex) throws Exception {
                Servers.respond(ex, 200, silentWav(), "audio/wav");
            }
        });

        // the draw's pushes: countdown and open (8194), over (8196), to every connection in the hall
        Thread ticker = new Thread(new Runnable() {
            public void run() {
                long last = -1;
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    long[] d = draw(s);
                    if (d[0] != last && last != -1) {
                        Packet p = d[0] == 3 ? Servers.packet(0x2004, 0)
                                : d[0] == 1 ? Servers.packet(0x2002, 0, 1, (int) d[1]) : Servers.packet(0x2002, 0, (int) d[0]);
                        for (Servers.Conn c : s.tableConns) {
                            if (c.member != null) c.send(p);
                        }
                    }
                    last = d[0];
                }
            }
        }, "stand-in table server draw");
        ticker.setDaemon(true);
        ticker.start();
    }

    /** The draw now: {status (0 wait, 1 countdown, 2 running, 3 over), seconds left in it, device time}. */
    static long[] draw(Servers s) {
        long now = System.currentTimeMillis() + (Long) s.state.get("yjOffset");
        long inHour = now % 3600000L / 1000;
        if (inHour < DRAW_MINS * 60) return new long[]{2, DRAW_MINS * 60 - inHour, now};
        if (inHour >= 3540) return new long[]{1, 3600 - inHour, now};
        if (inHour >= 3000) return new long[]{0, 3540 - inHour, now};
        return new long[]{3, 0, now};
    }

    static boolean passwordOk(Servers s, String user, String pwd) {
        Map<String, String> m = s.member(user);
        return m != null && m.get("password").equals(pwd);
    }

    static String newGameNo(Table t) {
        return t.no + "-" + System.currentTimeMillis();
    }

    static int[] restart(Servers s, Table t) {
        int[] rest = {0, 0};
        int win = (t.frames + 1) / 2;
        if (t.frames != 0 && t.a < win && t.b < win) {
            rest[0] = t.a;
            rest[1] = t.b;
            addIntegral(s, t, 0, t.a);
            addIntegral(s, t, 1, t.b);
        }
        t.a = t.b = 0;
        t.lastSide = -1;
        t.gameNo = newGameNo(t);
        return rest;
    }

    static Table tableOf(Map<String, Table> tables, Servers.Conn c) {
        Object no = c.data.get("table");
        return no == null ? null : tables.get(no);
    }

    static Seat seatOf(Table t, String plyId) {
        for (Seat seat : t.seats) {
            if (seat.plyId.equals(plyId)) return seat;
        }
        return null;
    }

    static int freeSide(Table t) {
        boolean left = false, right = false;
        for (Seat seat : t.seats) {
            left |= seat.side == 0;
            right |= seat.side == 1;
        }
        return !left ? 0 : !right ? 1 : 2;
    }

    static int won(Table t, int side) {
        return side == 0 ? t.a : side == 1 ? t.b : 0;
    }

    /** The member's integral of the table's kind ("s", "e", "n" + "Integral"); 0 for a guest. */
    static int integral(Servers s, String user, String kind) {
        Map<String, String> m = s.member(user);
        return m == null ? 0 : Integer.parseInt(m.get(kind + "Integral"));
    }

    static void addIntegral(Servers s, Table t, int side, int add) {
        for (Seat seat : t.seats) {
            Map<String, String> m = s.member(seat.plyId);
            if (seat.side == side && m != null && add != 0) {
                String col = t.type.substring(0, 1).toLowerCase() + "Integral";
                m.put(col, String.valueOf(Integer.parseInt(m.get(col)) + add));
            }
        }
    }

    static String user(Servers.Conn c, Table t) {
        for (Seat seat : t.seats) {
            if (seat.conn == c) return seat.plyId;
        }
        return c.member == null ? "" : c.member;
    }

    /** 8226: S tableNo, B syctype, S gameNo, I frameIndex, I n, n x player. */
    static Packet players(Table t, int syctype, Servers s) {
        Packet p = Servers.packet(0x2022, 0, t.no, (byte) syctype, t.gameNo, t.a + t.b + 1);
        enterPlayers(s, p, t, t.seats);
        return p;
    }

    static void enterPlayers(Servers s, Packet p, Table t, List<Seat> seats) {
        p.enter(seats.size());
        for (Seat seat : seats) {
            p.enter(seat.plyId);
            p.enter(Math.min(seat.side, 1));
            p.enter(seat.name);
            p.enter(seat.img);
            p.enter(integral(s, seat.plyId, "s"));
            p.enter(integral(s, seat.plyId, "e"));
            p.enter(integral(s, seat.plyId, "n"));
            p.enter(t.frames);
            p.enter(won(t, seat.side));
        }
    }

    /** Sends P to each connection at table T but SKIP. */
    static void pushTable(Table t, Packet p, Servers.Conn skip) {
        List<Servers.Conn> sent = new ArrayList<Servers.Conn>();
        for (Seat seat : t.seats) {
            if (seat.conn != null && seat.conn != skip && !sent.contains(seat.conn)) {
                seat.conn.send(p);
                sent.add(seat.conn);
            }
        }
    }

    static byte[] silentWav() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        String h = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++) b[i] = (byte) h.charAt(i);
        int[][] f = {{4, 36 + n}, {16, 16}, {24, 8000}, {28, 8000}, {40, n}};
        for (int[] x : f) for (int i = 0; i < 4; i++) b[x[0] + i] = (byte) (x[1] >> (8 * i));
        b[20] = 1; b[22] = 1; b[32] = 1; b[34] = 8;
        b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
        for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80;
        return b;
    }
}
