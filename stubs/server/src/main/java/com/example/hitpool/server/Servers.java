package com.example.hitpool.server;

import com.example.hitpool.net.Encoder;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's backend (not the real servers): the app server (port 9814), the hall's
 * table server (9181) and one HTTP server (2080) for the SOAP services (/X.asmx) and plain files
 * and uploads, all in this JVM on one loopback address, with in-memory state seeded from the
 * tab-separated files in stubs/server/src/main/resources/server/. Tests and the start runner
 * start it through {@link TestServers#start()}.
 *
 * Framing: the app's own net.Packet rules (int totalLen + short type + byte option + body,
 * little-endian, strings u16 length + UTF-8); every connection gets a 4-byte ping every 5 s.
 *
 * Handlers: one file per area, each {@code final class XHandlers { static void register(Servers s) {...} }},
 * found by name (missing ones are skipped): AccountHandlers (server), CoreHandlers (core: SOAP BWS_*,
 * uploads, APK/patch files, 4114, 4164, 4232), PlayballHandlers and TableHandlers (playball),
 * RoomHandlers (rooms), DiscoverHandlers (discover feed), ServicesHandlers (coupons, acts, matches,
 * ranks, dates), AboutMeHandlers, PeopleHandlers, VideoHandlers. In register(s):
 * - socket code:     s.app(4097, (c, in) -> { String x = in.decodeString(); c.reply(4097, 0, "0", 12, (byte) 1, 2.5, 7L); });
 *                    fields are sent by Java type: String S, Integer I, Byte B, Double D, Long L.
 * - JSON mode 0x6886: s.appJson("VShow", "GetVShowList", (c, body) -> c.json(0, "GetVShowList", dataBody));
 * - table server:    s.table(8193, handler) / s.tableJson(logic, method, handler) (c.member etc. as above).
 * - SOAP method:     s.soap("BWS_GetAppVersionInfo", p -> "[...]") (p: parameter name -> text; returns <MethodResult>).
 * - HTTP path:       s.http("/files/", ex -> Servers.respond(ex, 200, bytes, "application/octet-stream")) (longest prefix wins).
 * - push:            s.push(memberNo, Servers.packet(4243, 0, ...)) to every app connection logged in as memberNo
 *                    (c.member is set by login 4097); s.appConns / s.tableConns list live connections.
 * - state:           s.rows("rooms.tsv") = the rows of resources/server/rooms.tsv (header line = column names),
 *                    loaded once, then a shared, changeable List<Map<String,String>>; s.member(account) finds a
 *                    member by member number or phone; s.state is a map for anything else (use JDK types only:
 *                    tests read it from Robolectric's sandbox through TestServers.state()).
 * Handlers run outside Robolectric's sandbox: plain Java only (no android.*; gson is fine).
 */
public final class Servers {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final String[] AREAS = {"AccountHandlers", "CoreHandlers", "PlayballHandlers", "TableHandlers",
            "RoomHandlers", "DiscoverHandlers", "ServicesHandlers", "AboutMeHandlers", "PeopleHandlers", "VideoHandlers"};

    public interface Handler { void handle(Conn c, Packet in) throws Exception; }
    public interface Json { void handle(Conn c, JsonObject body) throws Exception; }
    public interface Soap { String handle(Map<String, String> p) throws Exception; }
    public interface Http { void handle(HttpExchange ex) throws Exception; }

    private static Servers instance;

    public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
    public final List<Conn> appConns = new CopyOnWriteArrayList<Conn>();
    public final List<Conn> tableConns = new CopyOnWriteArrayList<Conn>();
    private final Map<Integer, Handler> app = new ConcurrentHashMap<Integer, Handler>();
    private final Map<Integer, Handler> table = new ConcurrentHashMap<Integer, Handler>();
    private final Map<String, Json> appJson = new ConcurrentHashMap<String, Json>();
    private final Map<String, Json> tableJson = new ConcurrentHashMap<String, Json>();
    private final Map<String, Soap> soap = new ConcurrentHashMap<String, Soap>();
    private final Map<String, Http> http = new ConcurrentHashMap<String, Http>();
    public String host;

    /** Starts the servers once per JVM (on the first free 127.0.0.x) and returns their host. */
    public static synchronized String startOnce() throws Exception {
        if (instance == null) {
            Servers s = new Servers();
            for (String area : AREAS) {
                try {
                    Class.forName(Servers.class.getPackage().getName() + "." + area)
                            .getDeclaredMethod("register", Servers.class).invoke(null, s);
                } catch (ClassNotFoundException e) {
                    // an area without a handler class is skipped
                }
            }
            s.listen();
            instance = s;
        }
        return instance.host;
    }

    public static Servers get() {
        return instance;
    }

    public static Map<String, Object> stateMap() {
        return instance.state;
    }

    public static List<Map<String, String>> rowsOf(String name) {
        return instance.rows(name);
    }

    /** Member numbers logged in on live app connections, one per connection. */
    public static List<String> loggedIn() {
        List<String> l = new java.util.ArrayList<String>();
        for (Conn c : instance.appConns) if (c.member != null && c.isLive()) l.add(c.member);
        return l;
    }

    /** Closes the app connections of MEMBERNO, as a server that drops them; returns how many. */
    public static Integer drop(String memberNo) {
        int n = 0;
        for (Conn c : instance.appConns) {
            if (memberNo.equals(c.member)) {
                c.close();
                n++;
            }
        }
        return n;
    }

    public void app(int code, Handler h) { app.put(code, h); }
    public void table(int code, Handler h) { table.put(code, h); }
    public void appJson(String logic, String method, Json h) { appJson.put(logic + "/" + method, h); }
    public void tableJson(String logic, String method, Json h) { tableJson.put(logic + "/" + method, h); }
    public void soap(String method, Soap h) { soap.put(method, h); }
    public void http(String pathPrefix, Http h) { http.put(pathPrefix, h); }

    /** The rows of resources/server/NAME (tab-separated, first line the column names), shared and changeable. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> rows(String name) {
        List<Map<String, String>> rows = (List<Map<String, String>>) state.get(name);
        if (rows == null) {
            rows = new CopyOnWriteArrayList<Map<String, String>>();
            InputStream in = Servers.class.getResourceAsStream("/server/" + name);
            if (in != null) {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF8));
                    String[] cols = r.readLine().split("\t");
                    for (String line; (line = r.readLine()) != null; ) {
                        if (line.trim().length() == 0) continue;
                        String[] v = line.split("\t", -1);
                        Map<String, String> row = new ConcurrentHashMap<String, String>();
                        for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i] : "");
                        rows.add(row);
                    }
                    r.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            state.put(name, rows);
        }
        return rows;
    }

    /** The first row of NAME whose column COL equals VALUE, or null. */
    public Map<String, String> find(String name, String col, String value) {
        for (Map<String, String> row : rows(name)) {
            if (row.get(col).equals(value)) return row;
        }
        return null;
    }

    /** A member by member number or phone (members.tsv), or null. */
    public Map<String, String> member(String account) {
        Map<String, String> m = find("members.tsv", "memberNo", account);
        return m != null ? m : find("members.tsv", "phone", account);
    }

    /** Sends P to every live app connection logged in as MEMBERNO; returns how many got it. */
    public int push(String memberNo, Packet p) {
        int n = 0;
        for (Conn c : appConns) {
            if (memberNo.equals(c.member)) {
                c.send(p);
                n++;
            }
        }
        return n;
    }

    /** A packet with FIELDS entered by their Java type (String, Integer, Byte, Double, Long). */
    public static Packet packet(int type, int option, Object... fields) {
        Packet p = new Packet((short) type, (byte) option);
        for (Object f : fields) {
            if (f instanceof Integer) p.enter((Integer) f);
            else if (f instanceof Byte) p.enter((Byte) f);
            else if (f instanceof Double) p.enter((Double) f);
            else if (f instanceof Long) p.enter((Long) f);
            else p.enter(f == null ? null : f.toString());
        }
        return p;
    }

    /** One client connection of the app or table server. */
    public final class Conn implements Runnable {
        public final Socket socket;
        public final boolean isTable;
        /** Member number logged in on this connection (app: 4097), or null. */
        public volatile String member;
        /** Anything a handler keeps per connection. */
        public final Map<String, Object> data = new ConcurrentHashMap<String, Object>();
        private final OutputStream out;

        Conn(Socket socket, boolean isTable) throws IOException {
            this.socket = socket;
            this.isTable = isTable;
            this.out = socket.getOutputStream();
        }

        public void send(Packet p) {
            write(p.toBytes());
        }

        public void reply(int type, int option, Object... fields) {
            send(packet(type, option, fields));
        }

        /** A JSON-mode reply: {"Method": method, "DataBody": dataBody}. */
        public void json(int option, String method, JsonObject dataBody) {
            JsonObject o = new JsonObject();
            o.addProperty("Method", method);
            o.add("DataBody", dataBody == null ? new JsonObject() : dataBody);
            reply(MsStringData.JSONMODE, option, o.toString());
        }

        public synchronized void write(byte[] b) {
            try {
                out.write(b);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            appConns.remove(this);
            tableConns.remove(this);
        }

        public boolean isLive() {
            return !socket.isClosed();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] len = new byte[4];
                while (true) {
                    in.readFully(len);
                    int n = Encoder.readInt(0, len);
                    if (n == 4) continue;
                    if (n < Packet.HEAD_LEN) throw new IOException("bad frame length " + n);
                    byte[] head = new byte[3];
                    in.readFully(head);
                    Packet p = new Packet(Encoder.readShort(0, head), head[2]);
                    p.setBody(new byte[n - Packet.HEAD_LEN]);
                    in.readFully(p.getBody());
                    dispatch(this, p);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }
    }

    private void dispatch(Conn c, Packet in) {
        try {
            if (in.getType() == MsStringData.JSONMODE) {
                JsonObject o = JsonParser.parseString(in.decodeString()).getAsJsonObject();
                String key = (o.has("Logic") ? o.get("Logic").getAsString() : "") + "/" + o.get("Method").getAsString();
                Json h = (c.isTable ? tableJson : appJson).get(key);
                if (h == null) System.out.println("stand-in server: no JSON handler " + key);
                else h.handle(c, o.has("DataBody") && o.get("DataBody").isJsonObject() ? o.getAsJsonObject("DataBody") : new JsonObject());
                return;
            }
            Handler h = (c.isTable ? table : app).get((int) in.getType());
            if (h == null) System.out.println("stand-in server: no handler " + in.getType() + (c.isTable ? " (table)" : ""));
            else h.handle(c, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listen() throws Exception {
        for (int i = 1; ; i++) {
            InetAddress a = InetAddress.getByName("127.0.0." + i);
            ServerSocket appSocket = null, tableSocket = null;
            try {
                appSocket = new ServerSocket(MsStringData.PORT, 50, a);
                tableSocket = new ServerSocket(9181, 50, a);
                HttpServer hs = HttpServer.create(new InetSocketAddress(a, 2080), 50);
                hs.createContext("/", new HttpHandler() {
                    public void handle(HttpExchange ex) throws IOException {
                        serveHttp(ex);
                    }
                });
                hs.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(daemons()));
                hs.start();
            } catch (IOException e) {
                if (appSocket != null) appSocket.close();
                if (tableSocket != null) tableSocket.close();
                if (i < 20) continue;   // another run holds this address: try the next loopback address
                throw e;
            }
            host = a.getHostAddress();
            accept(appSocket, appConns, false);
            accept(tableSocket, tableConns, true);
            daemon(new Runnable() {
                public void run() {
                    byte[] ping = {4, 0, 0, 0};
                    while (true) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        for (Conn c : appConns) c.write(ping);
                        for (Conn c : tableConns) c.write(ping);
                    }
                }
            });
            return;
        }
    }

    private void accept(final ServerSocket ss, final List<Conn> conns, final boolean isTable) {
        daemon(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Conn c = new Conn(ss.accept(), isTable);
                        conns.add(c);
                        daemon(c);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static java.util.concurrent.ThreadFactory daemons() {
        return new java.util.concurrent.ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static void daemon(Runnable r) {
        daemons().newThread(r).start();
    }

    private void serveHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(".asmx") && "POST".equals(ex.getRequestMethod())) {
                serveSoap(ex);
                return;
            }
            String best = null;
            for (String prefix : http.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best == null) respond(ex, 404, ("no handler for " + path).getBytes(UTF8), "text/plain");
            else http.get(best).handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            respond(ex, 500, String.valueOf(e).getBytes(UTF8), "text/plain");
        }
    }

    private void serveSoap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
                .getElementsByTagNameNS("*", "Body").item(0);
        Element call = firstElement(body.getFirstChild());
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
            params.put(p.getLocalName(), p.getTextContent());
        }
        Soap h = soap.get(method);
        if (h == null) {
            respond(ex, 500, soapEnvelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no method "
                    + method + "</faultstring></soap:Fault>"), "text/xml; charset=utf-8");
            return;
        }
        String result = h.handle(params);
        respond(ex, 200, soapEnvelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + escape(result) + "</" + method + "Result></" + method + "Response>"), "text/xml; charset=utf-8");
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static byte[] soapEnvelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(UTF8);
    }

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void respond(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    /** The whole request body. */
    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
