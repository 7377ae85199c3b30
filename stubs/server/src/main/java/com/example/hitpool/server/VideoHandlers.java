package com.example.hitpool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in servers: video shows and the hall's recorded games. App server JSON: VShow GetVShowInfo /
 * ModifyVShowTitle / DelVShow (the player's own show), Comment GetVideoComtList / ComtVideo /
 * PraiseVideo, Talks AddVideoShow (a video dynamic in dynamics.tsv), VShow AddVideoDownLog /
 * DelVideoDownLog (state "videodownlog"). Table server JSON: VShow GetRoomVideoList (the games of the
 * member logged in at the hall, gamevideos.tsv). HTTP: the polyv status service
 * /uc/services/rest?method=getById&readtoken=T&vid=V ({"data":[{"status":..}]}, videos.tsv column
 * Status), the show files /vshow/ID.mp4 and the hall's sets /hallvideo/TABLE/GAME/N.(ts|mp4) (a tiny
 * silent media file, byte ranges answered 206, sent in 1 KB chunks with state "mediaChunkMs" between). The polyv stand-in view plays only a URL, so once
 * the servers listen each show's VShowID becomes the URL of its file (a reference by the short id
 * still finds it). State: videos.tsv, vcomments.tsv, state "vpraises" (VShowID -> members).
 */
final class VideoHandlers {

    static final String READTOKEN = "hitpool-readtoken";

    static void register(final Servers s) {
        final Map<String, List<String>> praises = new ConcurrentHashMap<String, List<String>>();
        final List<String> downLog = new java.util.concurrent.CopyOnWriteArrayList<String>();
        s.state.put("vpraises", praises);
        s.state.put("videodownlog", downLog);
        Thread urls = new Thread(new Runnable() {
            public void run() {
                try {
                    while (s.host == null) Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                for (Map<String, String> v : s.rows("videos.tsv")) v.put("VShowID", url(s, "vshow/" + v.get("VShowID") + ".mp4"));
            }
        });
        urls.setDaemon(true);
        urls.start();

        s.appJson("VShow", "GetVShowInfo", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = show(s, str(body, "Vid"));
                JsonObject d = new JsonObject();
                if (v != null) {
                    v.put("PlayCount", String.valueOf(Integer.parseInt(v.get("PlayCount")) + 1));
                    for (String col : new String[]{"VShowTitle", "VShowImg", "RoomName", "RecordTime"}) d.addProperty(col, v.get(col));
                    d.addProperty("PlayCount", Integer.parseInt(v.get("PlayCount")));
                    d.addProperty("PariseCount", Integer.parseInt(v.get("PraiseCount")));
                    player(s, d, "A", v.get("PlyID"));
                    player(s, d, "B", v.get("OpponentPlyID"));
                }
                c.json(v == null ? 1 : 0, "GetVShowInfo", d);
            }
        });
        s.appJson("VShow", "ModifyVShowTitle", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = own(s, c, str(body, "VShowID"));
                String title = str(body, "VShowTitle").trim();
                boolean ok = v != null && title.length() > 0;
                if (ok) v.put("VShowTitle", title);
                c.json(ok ? 0 : 1, "ModifyVShowTitle", null);
            }
        });
        s.appJson("VShow", "DelVShow", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = own(s, c, str(body, "VShowID"));
                if (v != null) s.rows("videos.tsv").remove(v);
                c.json(v != null ? 0 : 1, "DelVShow", null);
            }
        });

        // comments newest first; ComtTotalCount counts them all
        s.appJson("Comment", "GetVideoComtList", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = show(s, str(body, "Vid"));
                JsonObject d = new JsonObject();
                JsonArray arr = new JsonArray();
                List<Map<String, String>> all = new ArrayList<Map<String, String>>();
                if (v != null) {
                    for (Map<String, String> m : s.rows("vcomments.tsv")) if (same(v, m.get("vid"))) all.add(0, m);
                    for (Map<String, String> m : PeopleHandlers.page(all, body.get("PageIndex").getAsInt(), body.get("PageSize").getAsInt())) {
                        Map<String, String> who = s.member(m.get("memberNo"));
                        JsonObject o = new JsonObject();
                        o.addProperty("ComtObjID", m.get("memberNo"));
                        o.addProperty("ComtTime", m.get("time"));
                        o.addProperty("ComtContent", m.get("content"));
                        o.addProperty("ComtObjImg", who.get("head"));
                        o.addProperty("ComtObjName", who.get("nick"));
                        arr.add(o);
                    }
                }
                d.addProperty("ComtTotalCount", all.size());
                d.add("ComtObjs", arr);
                c.json(v == null ? 1 : 0, "GetVideoComtList", d);
            }
        });
        s.appJson("Comment", "ComtVideo", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = show(s, str(body, "Vid"));
                String content = str(body, "Content").trim();
                boolean ok = v != null && c.member != null && content.length() > 0 && content.length() <= 200;
                if (ok) {
                    Map<String, String> m = new ConcurrentHashMap<String, String>();
                    m.put("vid", v.get("VShowID"));
                    m.put("memberNo", c.member);
                    m.put("content", content);
                    m.put("time", now());
                    s.rows("vcomments.tsv").add(m);
                }
                c.json(ok ? 0 : 1, "ComtVideo", null);
            }
        });
        // PraiseStatus 1 praised now, 2 praised before, 0 not logged in
        s.appJson("Comment", "PraiseVideo", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = show(s, str(body, "Vid"));
                if (v == null) {
                    c.json(1, "PraiseVideo", null);
                    return;
                }
                List<String> who = praises.get(v.get("VShowID"));
                if (who == null) praises.put(v.get("VShowID"), who = new java.util.concurrent.CopyOnWriteArrayList<String>());
                int status = c.member == null ? 0 : who.contains(c.member) ? 2 : 1;
                if (status == 1) {
                    who.add(c.member);
                    v.put("PraiseCount", String.valueOf(Integer.parseInt(v.get("PraiseCount")) + 1));
                }
                JsonObject d = new JsonObject();
                d.addProperty("PraiseStatus", status);
                c.json(0, "PraiseVideo", d);
            }
        });
        // a show shared to the feed: a video dynamic (actionType 3, title = the show's id)
        s.appJson("Talks", "AddVideoShow", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                Map<String, String> v = show(s, str(body, "VShowID"));
                Map<String, String> m = c.member == null ? null : s.member(c.member);
                if (v != null && m != null) {
                    List<Map<String, String>> rows = s.rows("dynamics.tsv");
                    int max = 0;
                    for (Map<String, String> r : rows) max = Math.max(max, Integer.parseInt(r.get("id").substring(1)));
                    Map<String, String> d = new ConcurrentHashMap<String, String>();
                    String[] cols = {"id", "d" + (max + 1), "userid", c.member, "type", "1", "name", "", "icon", "",
                            "actionType", "3", "title", v.get("VShowID"), "content", str(body, "Title"), "time", now(),
                            "city", m.get("city"), "roomNo", "", "images", ""};
                    for (int k = 0; k < cols.length; k += 2) d.put(cols[k], cols[k + 1]);
                    rows.add(d);
                }
                c.json(v != null && m != null ? 0 : 1, "AddVideoShow", null);
            }
        });
        s.appJson("VShow", "AddVideoDownLog", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                downLog.add(c.member + " " + str(body, "RoomNO") + " " + str(body, "GameNO") + " " + body.get("FrameIndex"));
                c.json(0, "AddVideoDownLog", null);
            }
        });
        s.appJson("VShow", "DelVideoDownLog", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                boolean ok = downLog.remove(c.member + " " + str(body, "RoomNO") + " " + str(body, "GameNO") + " " + body.get("FrameIndex"));
                c.json(ok ? 0 : 1, "DelVideoDownLog", null);
            }
        });

        // the hall's recorded games of the member logged in on this table connection, newest first
        s.tableJson("VShow", "GetRoomVideoList", new Servers.Json() {
            public void handle(Servers.Conn c, JsonObject body) {
                int page = body.get("PageIndex").getAsInt();
                JsonObject d = new JsonObject();
                d.addProperty("PageIndex", page);
                d.addProperty("PreURL", url(s, "hallvideo/"));
                JsonArray arr = new JsonArray();
                List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
                for (Map<String, String> g : s.rows("gamevideos.tsv")) {
                    if (g.get("PlyA").equals(c.member) || g.get("PlyB").equals(c.member)) mine.add(0, g);
                }
                for (Map<String, String> g : PeopleHandlers.page(mine, page, body.get("PageSize").getAsInt())) {
                    boolean a = g.get("PlyA").equals(c.member);
                    Map<String, String> other = s.member(g.get(a ? "PlyB" : "PlyA"));
                    int my = Integer.parseInt(g.get(a ? "ScoreA" : "ScoreB")), his = Integer.parseInt(g.get(a ? "ScoreB" : "ScoreA"));
                    JsonObject o = new JsonObject();
                    for (String col : new String[]{"TableNO", "GameNO", "GameTime"}) o.addProperty(col, g.get(col));
                    o.addProperty("MeID", c.member);
                    o.addProperty("OpponentID", other.get("memberNo"));
                    o.addProperty("OpponentName", other.get("nick"));
                    o.addProperty("OpponentImg", other.get("head"));
                    o.addProperty("WinFrameCount", Integer.parseInt(g.get("WinFrameCount")));
                    o.addProperty("TotalFrameCount", my + his);
                    o.addProperty("WinCount", my);
                    o.addProperty("LostCount", his);
                    arr.add(o);
                }
                d.add("GameVideoList", arr);
                c.json(c.member == null ? 1 : 0, "GetRoomVideoList", d);
            }
        });

        s.http("/uc/services/rest", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                Map<String, String> q = new ConcurrentHashMap<String, String>();
                for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                Map<String, String> v = q.containsKey("vid") ? show(s, q.get("vid")) : null;
                String json = !READTOKEN.equals(q.get("readtoken")) ? "{\"error\":\"readtoken\"}"
                        : v == null ? "{\"error\":\"vid\"}" : "{\"data\":[{\"vid\":\"" + v.get("VShowID") + "\",\"status\":\"" + v.get("Status") + "\"}]}";
                Servers.respond(ex, 200, json.getBytes(Servers.UTF8), "application/json");
            }
        });
        Servers.Http media = new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                byte[] b = TableHandlers.silentWav();
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (from >= b.length) {
                    Servers.respond(ex, 416, new byte[0], "text/plain");
                    return;
                }
                if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
                ex.getResponseHeaders().set("Content-Type", "audio/wav");
                ex.sendResponseHeaders(range == null ? 200 : 206, b.length - from);
                OutputStream o = ex.getResponseBody();
                Object ms = s.state.get("mediaChunkMs");   // the hall's LAN rate: a pause between 1 KB chunks
                for (int i = from; i < b.length; i += 1024) {
                    o.write(b, i, Math.min(1024, b.length - i));
                    o.flush();
                    if (ms != null) Thread.sleep((Integer) ms);
                }
                o.close();
            }
        };
        s.http("/vshow/", media);
        s.http("/hallvideo/", media);
    }

    /** The show whose id, or short id (the name of its file), is VID; or null. */
    static Map<String, String> show(Servers s, String vid) {
        for (Map<String, String> v : s.rows("videos.tsv")) if (same(v, vid)) return v;
        return null;
    }

    static boolean same(Map<String, String> v, String vid) {
        String id = v.get("VShowID");
        return id.equals(vid) || id.endsWith("/" + vid + ".mp4");
    }

    /** The show VID if the member logged in on C played it (PlyID), else null. */
    static Map<String, String> own(Servers s, Servers.Conn c, String vid) {
        Map<String, String> v = show(s, vid);
        return v != null && v.get("PlyID").equals(c.member) ? v : null;
    }

    static void player(Servers s, JsonObject d, String side, String memberNo) {
        Map<String, String> m = s.member(memberNo);
        d.addProperty("Ply" + side + "ID", memberNo);
        d.addProperty("Ply" + side + "Name", m == null ? "" : m.get("nick"));
        d.addProperty("Ply" + side + "Img", m == null ? "" : m.get("head"));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String url(Servers s, String path) {
        return "http://" + s.host + ":2080/" + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
