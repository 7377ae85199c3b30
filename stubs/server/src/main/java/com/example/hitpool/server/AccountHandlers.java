package com.example.hitpool.server;

import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in app server: accounts. Login 4097, register 4096, check account 4129, send code 4151
 * (in place of the SMS gateway: the code is kept in state "codes", phone -> code), verify code 4152,
 * reset password 4153, logout 4160 (reply, and the push to a connection whose member logs in elsewhere).
 */
final class AccountHandlers {

    static final long CODE_LIFE = 300 * 1000;   // the app counts 300 s down

    static void register(final Servers s) {
        final Map<String, String> codes = new ConcurrentHashMap<String, String>();
        final Map<String, Long> codeTimes = new ConcurrentHashMap<String, Long>();
        s.state.put("codes", codes);
        final Random random = new Random();

        // I loginType (1 phone, 0 member number), S account, S password, S sendTime, S IMEI; option 1 = force
        s.app(MsStringData.LOGIN, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int type = in.decodeInt();
                String account = in.decodeString(), password = in.decodeString();
                Map<String, String> m = s.find("members.tsv", type == 1 ? "phone" : "memberNo", account);
                if (m == null) {
                    c.reply(MsStringData.LOGIN, 0, "1");
                } else if (!m.get("password").equals(password)) {
                    c.reply(MsStringData.LOGIN, 0, "2");
                } else if (in.getOption() == 0 && elsewhere(s, c, m)) {
                    c.reply(MsStringData.LOGIN, 0, "4");
                } else {
                    for (Servers.Conn other : s.appConns) {
                        if (other != c && m.get("memberNo").equals(other.member)) {
                            other.member = null;
                            other.reply(MsStringData.LOGINOUT, 0);
                        }
                    }
                    c.member = m.get("memberNo");
                    c.reply(MsStringData.LOGIN, 0, "0", m.get("memberNo"), m.get("phone"), m.get("nick"), m.get("head"),
                            m.get("sIntegral"), m.get("eIntegral"), m.get("nIntegral"), m.get("sGrade"), m.get("eGrade"),
                            m.get("nGrade"), m.get("signature"), c.socket.getInetAddress().getHostAddress());
                }
            }
        });

        // S account (phone or member number) -> I exists, S member number
        s.app(MsStringData.PLAYER_VERIFY_ACCOUNT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                Map<String, String> m = s.member(in.decodeString());
                c.reply(MsStringData.PLAYER_VERIFY_ACCOUNT, 0, m == null ? 0 : 1, m == null ? "" : m.get("memberNo"));
            }
        });

        // S mobile: issue a code (what an SMS would carry)
        s.app(MsStringData.SENDVERIFYCODE, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String phone = in.decodeString();
                if (phone.length() == 0) {
                    c.reply(MsStringData.SENDVERIFYCODE, 1);
                    return;
                }
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                codeTimes.put(phone, System.currentTimeMillis());
                c.reply(MsStringData.SENDVERIFYCODE, 0);
            }
        });

        // S mobile, S code -> 0 right, 1 wrong (or expired)
        s.app(MsStringData.VERIFYSENDCODE, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                int rel = check(codes, codeTimes, in.decodeString(), in.decodeString());
                c.reply(MsStringData.VERIFYSENDCODE, rel == 0 ? 0 : 1);
            }
        });

        // S phone, S password, S nickName, S code -> 0 + S new member number; 1 wrong code, 2 expired, 3 failed
        s.app(MsStringData.REGISTER, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String phone = in.decodeString(), password = in.decodeString(), nick = in.decodeString();
                int rel = check(codes, codeTimes, phone, in.decodeString());
                synchronized (s) {
                    if (rel == 0 && s.member(phone) != null) rel = 3;
                    if (rel != 0) {
                        c.reply(MsStringData.REGISTER, rel);
                        return;
                    }
                    int no = 0;
                    for (Map<String, String> m : s.rows("members.tsv")) no = Math.max(no, Integer.parseInt(m.get("memberNo")));
                    Map<String, String> m = new ConcurrentHashMap<String, String>();
                    for (String col : s.rows("members.tsv").get(0).keySet()) m.put(col, "");
                    for (String col : new String[]{"sIntegral", "eIntegral", "nIntegral", "sGrade", "eGrade", "nGrade"}) m.put(col, "0");
                    m.put("memberNo", String.valueOf(no + 1));
                    m.put("phone", phone);
                    m.put("nick", nick);
                    m.put("password", password);
                    s.rows("members.tsv").add(m);
                    codes.remove(phone);
                    c.reply(MsStringData.REGISTER, 0, m.get("memberNo"));
                }
            }
        });

        // S account, S code, S new password -> 0 done, 1 wrong code, 2 expired, 3 failed (no such member)
        s.app(MsStringData.FINDPASSWORD, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                String account = in.decodeString();
                int rel = check(codes, codeTimes, account, in.decodeString());
                String password = in.decodeString();
                Map<String, String> m = s.member(account);
                if (rel == 0 && (m == null || password.length() == 0)) rel = 3;
                if (rel == 0) {
                    m.put("password", password);
                    codes.remove(account);
                }
                c.reply(MsStringData.FINDPASSWORD, rel);
            }
        });

        s.app(MsStringData.LOGINOUT, new Servers.Handler() {
            public void handle(Servers.Conn c, Packet in) throws Exception {
                c.member = null;
                c.reply(MsStringData.LOGINOUT, 0);
            }
        });
    }

    /** Whether the member is logged in on another live connection. */
    static boolean elsewhere(Servers s, Servers.Conn c, Map<String, String> m) {
        for (Servers.Conn other : s.appConns) {
            if (other != c && other.isLive() && m.get("memberNo").equals(other.member)) return true;
        }
        return false;
    }

    /** 0 the code issued to PHONE, 1 another (or none), 2 too old. */
    static int check(Map<String, String> codes, Map<String, Long> times, String phone, String code) {
        if (!code.equals(codes.get(phone))) return 1;
        return System.currentTimeMillis() - times.get(phone) > CODE_LIFE ? 2 : 0;
    }
}
