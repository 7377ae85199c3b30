package com.example.hitpool.net;

import java.nio.ByteBuffer;

/** Reads the numbers of a frame header in the byte order Packet writes. */
public class Encoder {

    public static int readInt(int offset, byte[] buf) {
        return ByteBuffer.wrap(buf).order(Packet.ORDER).getInt(offset);
    }

    public static short readShort(int offset, byte[] buf) {
        return ByteBuffer.wrap(buf).order(Packet.ORDER).getShort(offset);
    }
}
