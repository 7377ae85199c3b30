package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in app server: what a phone at a hall tells the app server. 4228 adds the hall to the
 * logged-in member's rooms been to (state "beentorooms": member number -> room ids), 4229 marks
 * the member online (option 0) or offline (other) in a hall (state "roomonline": room id ->
 * member numbers).
 */
final class PlayballHandlers {

    static void register(final Servers s) {
        final Map<String, List<String>> beenTo = new ConcurrentHashMap<String, List<String>>();
        final Map<String, List<String>> online = new ConcurrentHashMap<String, List<String>>();
        s.state.put("beentorooms", beenTo);
        s.state.put("roomonline", online);

        // S roomId
        s.app(MsStringData.JOINBEENTOROOMS, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String roomId = in.decodeString();
                if (c.member == null) {
                    c.reply(MsStringData.JOINBEENTOROOMS, 1);
                    return;
                }
                List<String> rooms = listOf(beenTo, c.member);
                if (!rooms.contains(roomId)) rooms.add(roomId);
                c.reply(MsStringData.JOINBEENTOROOMS, 0);
            }
        });

        // option 0 online / else offline; S roomId (the app reads no reply)
        s.app(MsStringData.SETROOMONLINEORNOT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String roomId = in.decodeString();
                if (c.member == null) return;
                List<String> members = listOf(online, roomId);
                if (in.getOption() == 0) {
                    if (!members.contains(c.member)) members.add(c.member);
                } else {
                    members.remove(c.member);
                }
            }
        });
    }

    static List<String> listOf(Map<String, List<String>> map, String key) {
        List<String> l = map.get(key);
        if (l == null) map.put(key, l = new CopyOnWriteArrayList<String>());
        return l;
    }
}
