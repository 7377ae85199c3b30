package com.example.hitpool.server;

import java.util.List;
import java.util.Map;

/**
 * Test helper for the stand-in servers ({@link Servers}). start() starts them once per JVM and
 * points the app at them (system property hitpool.host). Under Robolectric the test runs in a
 * sandbox class loader with its own copy of every class, so the servers live in the topmost class
 * loader that holds them and are reached by reflection; their state is made of JDK types only.
 */
public final class TestServers {

    private TestServers() {
    }

    /** Starts the servers if this JVM has none yet, and sets hitpool.host; returns that host. */
    public static String start() {
        String host = (String) call("startOnce");
        System.setProperty("hitpool.host", host);
        return host;
    }

    /** The servers' shared state (Servers.state): e.g. state().get("codes"), or rows by file name. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> state() {
        start();
        return (Map<String, Object>) call("stateMap");
    }

    /** The rows of resources/server/NAME as the servers hold them now. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> rows(String name) {
        start();
        return (List<Map<String, String>>) call("rowsOf", name);
    }

    /** Member numbers logged in on the app server's live connections. */
    @SuppressWarnings("unchecked")
    public static List<String> loggedIn() {
        return (List<String>) call("loggedIn");
    }

    /** The app server drops the connections of MEMBERNO; returns how many. */
    public static int drop(String memberNo) {
        return (Integer) call("drop", memberNo);
    }

    private static Object call(String method, Object... args) {
        try {
            String res = Servers.class.getName().replace('.', '/') + ".class";
            ClassLoader top = TestServers.class.getClassLoader();
            for (ClassLoader l = top.getParent(); l != null; l = l.getParent()) {
                if (l.getResource(res) != null) top = l;
            }
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
            return Class.forName(Servers.class.getName(), true, top).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
