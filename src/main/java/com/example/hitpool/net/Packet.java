package com.example.hitpool.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * One message of the app's socket protocol.
 * Wire format (chosen here once; the stand-in servers use this same class):
 * frame = int totalLen (counts its own 4 bytes) + short type + byte option + body;
 * a frame of totalLen 4 alone is a ping. All numbers are little-endian ("low-high",
 * as tool.DataPack writes them); double is IEEE 754 (8 bytes); a string is an unsigned
 * short byte count followed by its UTF-8 bytes, null is sent as the empty string.
 */
public class Packet {

    public static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;
    public static final Charset CHARSET = Charset.forName("UTF-8");
    public static final int HEAD_LEN = 7;

    private short type = -1;
    private byte option;
    private byte[] body = new byte[0];
    private int pos;
    private ByteArrayOutputStream out;

    public Packet() {
    }

    public Packet(short type) {
        this.type = type;
    }

    public Packet(short type, byte option) {
        this.type = type;
        this.option = option;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public byte getOption() {
        return option;
    }

    public void setOption(byte option) {
        this.option = option;
    }

    /** The array decode* reads; ReadThread fills it in place. */
    public byte[] getBody() {
        if (out != null) {
            body = out.toByteArray();
            out = null;
        }
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
        this.out = null;
        this.pos = 0;
    }

    private ByteBuffer put(int n) {
        if (out == null) {
            out = new ByteArrayOutputStream();
            out.write(body, 0, body.length);
        }
        return ByteBuffer.allocate(n).order(ORDER);
    }

    private void write(ByteBuffer b) {
        out.write(b.array(), 0, b.capacity());
    }

    public void enter(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(CHARSET);
        write(put(2 + b.length).putShort((short) b.length).put(b));
    }

    public void enter(int i) {
        write(put(4).putInt(i));
    }

    public void enter(byte b) {
        write(put(1).put(b));
    }

    public void enter(double d) {
        write(put(8).putDouble(d));
    }

    public void enter(long l) {
        write(put(8).putLong(l));
    }

    private ByteBuffer take(int n) throws IOException {
        byte[] b = getBody();
        if (n < 0 || pos + n > b.length) {
            throw new IOException("Packet " + type + " underflow at " + pos);
        }
        ByteBuffer buf = ByteBuffer.wrap(b, pos, n).order(ORDER);
        pos += n;
        return buf;
    }

    public String decodeString() throws IOException {
        int n = take(2).getShort() & 0xFFFF;
        ByteBuffer b = take(n);
        return new String(b.array(), b.position(), n, CHARSET);
    }

    public int decodeInt() throws IOException {
        return take(4).getInt();
    }

    public byte decodeByte() throws IOException {
        return take(1).get();
    }

    public double decodeDouble() throws IOException {
        return take(8).getDouble();
    }

    public long decodeLong() throws IOException {
        return take(8).getLong();
    }

    /** The whole frame as WriteThread sends it. */
    public byte[] toBytes() {
        byte[] b = getBody();
        return ByteBuffer.allocate(HEAD_LEN + b.length).order(ORDER)
                .putInt(HEAD_LEN + b.length).putShort(type).put(option).put(b).array();
    }
}
