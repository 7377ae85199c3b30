package com.example.hitpool.tool;

/** Little-endian ("low-high") conversions used by DataPack. */
public class ByteUtil {
	public static byte[] toLH(short n) {
		return new byte[] { (byte) n, (byte) (n >> 8) };
	}

	public static byte[] toLH(int n) {
		return new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) };
	}

	public static byte[] toLH(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (n >> (8 * i));
		}
		return b;
	}

	public static byte[] doubleToByte(double d) {
		return toLH(Double.doubleToLongBits(d));
	}

	public static byte[] stringToByte(String s) {
		byte[] b = new byte[s.length() * 2];
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			b[2 * i] = (byte) c;
			b[2 * i + 1] = (byte) (c >> 8);
		}
		return b;
	}

	public static byte[] getMergeBytes(byte[] a, byte[] b) {
		if (a == null) {
			return b;
		}
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
