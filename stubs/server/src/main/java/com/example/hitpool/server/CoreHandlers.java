package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend: the core services. SOAP BWS_GetMemberInfoByApp (profile sync),
 * BWS_GetAppVersionInfo / BWS_GetAppPatchs / BWS_GetAppMD5 (updates, from appversions.tsv and
 * patches.tsv), the APK and patch files (/files/apk/, /files/patch/), head image upload
 * (POST /UploadFileService.svc/UploadHeadImg, served back at /files/head/), and on the app socket
 * 4114 (my location), 4164 (new items since the last reads) and 4232 (is this version usable).
 */
final class CoreHandlers {

    /** Uploaded head images by file name. */
    static final Map<String, byte[]> heads = new ConcurrentHashMap<String, byte[]>();

    static void register(final Servers s) {

        // iAction (0 member number, 1 phone), account, syncDate -> the profile as one JSON object,
        // or "" when nothing changed since syncDate (or no such member)
        s.soap("BWS_GetMemberInfoByApp", new Servers.Soap() {
            public String handle(Map<String, String> p) {
                Map<String, String> m = "1".equals(p.get("iAction")) ? s.find("members.tsv", "phone", p.get("account"))
                        : "0".equals(p.get("iAction")) ? s.find("members.tsv", "memberNo", p.get("account")) : null;
                if (m == null) return "";
                String date = updateDate(s, m);
                if (date.equals(p.get("syncDate"))) return "";
                JsonObject o = new JsonObject();
                String[][] cols = {{"MemberNo", "memberNo"}, {"Mobile", "phone"}, {"NickName", "nick"},
                        {"Signature", "signature"}, {"Sex", "sex"}, {"CityNo", "city"}};
                for (String[] c : cols) o.addProperty(c[0], m.get(c[1]));
                for (String k : new String[]{"Name", "QQ", "Email", "OccNo", "Income", "EduNo", "IDCard", "AutoCard",
                        "Birthday", "BallType", "MainEye", "MainHand", "Stick", "StickHead", "Chock"}) {
                    o.addProperty(k, m.containsKey(k) ? m.get(k) : "");
                }
                o.addProperty("FansCount", String.valueOf(count(s, "follows.tsv", "master", m.get("memberNo"))));
                o.addProperty("AttCount", String.valueOf(count(s, "follows.tsv", "fan", m.get("memberNo"))));
                o.addProperty("CollectCount", String.valueOf(count(s, "attrooms.tsv", "memberNo", m.get("memberNo"))));
                o.addProperty("UpdateDate", date);
                return o.toString();
            }
        });

        // sVersion, iType -> the newest version above sVersion as key/value objects, or "" for none
        s.soap("BWS_GetAppVersionInfo", new Servers.Soap() {
            public String handle(Map<String, String> p) {
                Map<String, String> best = null;
                for (Map<String, String> v : s.rows("appversions.tsv")) {
                    if (compare(v.get("version"), p.get("sVersion")) > 0
                            && (best == null || compare(v.get("version"), best.get("version")) > 0)) best = v;
                }
                if (best == null) return "";
                return keyValues(best.get("version"), best.get("content"), best.get("releaseDate"),
                        "http://" + s.host + ":2080/files/apk/hitpool" + best.get("version") + ".apk").toString();
            }
        });

        // version, patchKey -> one key/value array per patch of that version above patchKey, or ""
        s.soap("BWS_GetAppPatchs", new Servers.Soap() {
            public String handle(Map<String, String> p) {
                JsonArray a = new JsonArray();
                for (Map<String, String> r : s.rows("patches.tsv")) {
                    if (r.get("version").equals(p.get("version")) && compare(r.get("patch"), p.get("patchKey")) > 0) {
                        a.add(keyValues(r.get("patch"), r.get("content"), r.get("releaseDate"), "http://" + s.host
                                + ":2080/files/patch/" + r.get("version") + "-" + r.get("patch") + ".patch"));
                    }
                }
                return a.size() == 0 ? "" : a.toString();
            }
        });

        // sVersion "hitpool<version>.apk" or "hitpool<version>-<patch>.apk" -> MD5 of that APK, or ""
        s.soap("BWS_GetAppMD5", new Servers.Soap() {
            public String handle(Map<String, String> p) throws Exception {
                byte[] apk = apk(s, p.get("sVersion"));
                if (apk == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(apk)) sb.append(String.format("%02x", b & 0xff));
                return sb.toString();
            }
        });

        s.http("/files/apk/", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                byte[] apk = apk(s, ex.getRequestURI().getPath().substring("/files/apk/".length()));
                if (apk == null) Servers.respond(ex, 404, new byte[0], "text/plain");
                else Servers.respond(ex, 200, apk, "application/vnd.android.package-archive");
            }
        });

        // a patch in the stand-in patchdroid format: the whole new APK as one insert
        s.http("/files/patch/", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                String name = ex.getRequestURI().getPath().substring("/files/patch/".length());
                byte[] apk = name.endsWith(".patch") ? apk(s, "hitpool" + name.replace(".patch", ".apk")) : null;
                if (apk == null || name.indexOf('-') < 0) {
                    Servers.respond(ex, 404, new byte[0], "text/plain");
                    return;
                }
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write("PDPATCH1".getBytes(Servers.UTF8));
                b.write('I');
                b.write(new byte[]{(byte) (apk.length >>> 24), (byte) (apk.length >>> 16), (byte) (apk.length >>> 8),
                        (byte) apk.length});
                b.write(apk);
                Servers.respond(ex, 200, b.toByteArray(), "application/octet-stream");
            }
        });

        // {"user","pwd","img": Base64} -> the new head image's URL as a JSON string, or false
        s.http("/UploadFileService.svc/UploadHeadImg", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                JsonObject o = JsonParser.parseString(new String(Servers.readAll(ex.getRequestBody()), Servers.UTF8))
                        .getAsJsonObject();
                Map<String, String> m = s.find("members.tsv", "memberNo", o.get("user").getAsString());
                byte[] img = null;
                try {
                    img = Base64.getDecoder().decode(o.get("img").getAsString());
                } catch (IllegalArgumentException e) {
                    // not Base64: refused below
                }
                if (m == null || !m.get("password").equals(o.get("pwd").getAsString()) || img == null || img.length == 0) {
                    Servers.respond(ex, 200, "false".getBytes(Servers.UTF8), "application/json");
                    return;
                }
                String name = m.get("memberNo") + "_" + (heads.size() + 1) + ".jpg";
                heads.put(name, img);
                String url = "http://" + s.host + ":2080/files/head/" + name;
                m.put("head", url);
                Servers.respond(ex, 200, ("\"" + url.replace("/", "\\/") + "\"").getBytes(Servers.UTF8), "application/json");
            }
        });

        s.http("/files/head/", new Servers.Http() {
            public void handle(HttpExchange ex) throws Exception {
                byte[] b = heads.get(ex.getRequestURI().getPath().substring("/files/head/".length()));
                if (b == null) Servers.respond(ex, 404, new byte[0], "text/plain");
                else Servers.respond(ex, 200, b, "image/jpeg");
            }
        });

        // S city, D longitude, D latitude -> 0 kept (in "locations", and in the logged-in member's row), 1 incomplete
        s.app(MsStringData.SEND_LOCAL, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) {
                String city;
                double lon, lat;
                try {
                    city = in.decodeString();
                    lon = in.decodeDouble();
                    lat = in.decodeDouble();
                } catch (Exception e) {
                    c.reply(MsStringData.SEND_LOCAL, 1);
                    return;
                }
                locations(s).add((c.member == null ? "" : c.member) + "\t" + city + "\t" + lon + "\t" + lat);
                Map<String, String> m = c.member == null ? null : s.member(c.member);
                if (m != null) {
                    m.put("locCity", city);
                    m.put("lon", String.valueOf(lon));
                    m.put("lat", String.valueOf(lat));
                }
                c.reply(MsStringData.SEND_LOCAL, 0);
            }
        });

        // S kuaixun, dynamic, coupon, act, match last-read times ("yyyy-MM-dd"), S city -> how many of
        // each came later (dynamics of that city only)
        s.app(MsStringData.GETDISCOVERITEMSCOUNT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String[] since = new String[5];
                for (int i = 0; i < 5; i++) since[i] = in.decodeString();
                String city = in.decodeString();
                int[] n = new int[5];
                String[] files = {"news.tsv", "dynamics.tsv", "coupons.tsv", "acts.tsv", "matches.tsv"};
                for (int i = 0; i < 5; i++) {
                    if (since[i] == null || since[i].length() == 0) {
                        c.reply(MsStringData.GETDISCOVERITEMSCOUNT, 1);
                        return;
                    }
                    for (Map<String, String> r : s.rows(files[i])) {
                        String t = r.get("time");
                        if (t != null && t.compareTo(since[i]) > 0
                                && (i != 1 || city == null || city.length() == 0 || city.equals(r.get("city")))) n[i]++;
                    }
                }
                c.reply(MsStringData.GETDISCOVERITEMSCOUNT, 0, n[0], n[1], n[2], n[3], n[4]);
            }
        });

        // S version, I type -> option 1 this version may still be used, 0 it must be updated
        s.app(MsStringData.SETAPPVERSION, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> v = s.find("appversions.tsv", "version", in.decodeString());
                c.reply(MsStringData.SETAPPVERSION, v != null && "1".equals(v.get("usable")) ? 1 : 0);
            }
        });
    }

    /** The locations received, oldest first: "member (or empty)\tcity\tlongitude\tlatitude". */
    @SuppressWarnings("unchecked")
    static synchronized List<String> locations(Servers s) {
        List<String> l = (List<String>) s.state.get("locations");
        if (l == null) {
            l = new CopyOnWriteArrayList<String>();
            s.state.put("locations", l);
        }
        return l;
    }

    /**
     * The last location (member, city, longitude, latitude) MEMBER sent, else the last one sent by anyone not
     * logged in; with CITY only those that name a city.
     */
    static String[] lastLocation(Servers s, String member, boolean city) {
        String[] anon = null;
        List<String> all = locations(s);
        for (int i = all.size() - 1; i >= 0; i--) {
            String[] l = all.get(i).split("\t", -1);
            if (city && l[1].length() == 0) continue;
            if (member != null && member.equals(l[0])) return l;
            if (anon == null && l[0].length() == 0) anon = l;
        }
        return anon;
    }

    /** The APK named "hitpool<version>.apk" (appversions.tsv) or "hitpool<version>-<patch>.apk" (patches.tsv). */
    static byte[] apk(Servers s, String name) {
        if (name == null || !name.startsWith("hitpool") || !name.endsWith(".apk")) return null;
        String v = name.substring("hitpool".length(), name.length() - ".apk".length());
        int dash = v.indexOf('-');
        Map<String, String> row = null;
        for (Map<String, String> r : s.rows(dash < 0 ? "appversions.tsv" : "patches.tsv")) {
            if (dash < 0 ? r.get("version").equals(v)
                    : r.get("version").equals(v.substring(0, dash)) && r.get("patch").equals(v.substring(dash + 1))) row = r;
        }
        if (row == null) return null;
        StringBuilder b = new StringBuilder("PK stand-in APK of hitpool ").append(v).append('\n');
        for (int i = 0; i < 64; i++) b.append(row.get("content")).append(' ').append(row.get("releaseDate")).append('\n');
        return b.toString().getBytes(Servers.UTF8);
    }

    /** The member's UpdateDate, moved to now whenever the row changed since it was last given out. */
    static synchronized String updateDate(Servers s, Map<String, String> m) {
        Map<String, String> copy = new java.util.TreeMap<String, String>(m);
        copy.keySet().removeAll(java.util.Arrays.asList("UpdateDate", "lon", "lat", "locCity"));
        String stamp = copy.toString();
        if (!m.containsKey("UpdateDate") || !stamp.equals(s.state.get("profile:" + m.get("memberNo")))) {
            m.put("UpdateDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            s.state.put("profile:" + m.get("memberNo"), stamp);
        }
        return m.get("UpdateDate");
    }

    static int count(Servers s, String file, String col, String value) {
        int n = 0;
        for (Map<String, String> r : s.rows(file)) if (value.equals(r.get(col))) n++;
        return n;
    }

    /** The reply shape JsonUtils reads: objects {"Key": name, "Value": value}. */
    static JsonArray keyValues(String version, String content, String date, String file) {
        JsonArray a = new JsonArray();
        String[] kv = {"sVersion", version, "sContent", content, "dReleaseDate", date, "sFile", file};
        for (int i = 0; i < kv.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("Key", kv[i]);
            o.addProperty("Value", kv[i + 1]);
            a.add(o);
        }
        return a;
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
