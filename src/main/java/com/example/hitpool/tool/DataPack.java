/*
 * Builds an outgoing byte packet field by field: each setter encodes one value, appends it to
 * Data, adds its size to Datalen and also returns the bytes it added. set_head then puts a 7-byte
 * header in front of Data and returns the whole packet. set_getPly builds the same header but
 * returns it alone and leaves Data unchanged. Every body field must be set before either header
 * call, because the length field is read from Datalen at that moment.
 */
package com.example.hitpool.tool;

public class DataPack {

	/**
	 * Starts as null, so the first setter merges onto null rather than onto an empty array.
	 */
	private byte[] Data = null;
	private int Datalen = 0;

	// 设置string
	public byte[] setString2(String value) throws Exception {

		// The prefix is the GB2312 byte count, cast to short, so any count above 32767 wraps to a
		// negative prefix.
		byte[] b3_str = value.getBytes("gb2312");
		byte[] len_byte = ByteUtil.toLH((short) b3_str.length);
		byte[] Data1 = ByteUtil.getMergeBytes(len_byte, b3_str);
		Data = ByteUtil.getMergeBytes(Data, Data1);
		Datalen += (b3_str.length + 2);
		return ByteUtil.getMergeBytes(len_byte, b3_str);
	}

	// 设置string
	public byte[] setString(String value) throws Exception {

		byte[] bs = new byte[value.length()];

			byte[] b3_str = ByteUtil.stringToByte(value);

			// Here the prefix and the Datalen step both use value.length(), the character count,
			// not the size of b3_str.
			byte[] len_byte = ByteUtil.toLH((short) value.length());
			byte[] Data1 = ByteUtil.getMergeBytes(len_byte, b3_str);
			Data = ByteUtil.getMergeBytes(Data, Data1);
			Datalen += (value.length() + 2);
			return ByteUtil.getMergeBytes(len_byte, b3_str);

	}

	// 设置int
	public byte[] setInt(int num) throws Exception {

		byte[] intyte = ByteUtil.toLH(num);
		Data = ByteUtil.getMergeBytes(Data, intyte);
		Datalen += 4;
		return intyte;
	}

	// 设置short
	public byte[] setShort(short num) throws Exception {

		byte[] shortyte = ByteUtil.toLH(num);
		Data = ByteUtil.getMergeBytes(Data, shortyte);
		Datalen += 2;
		return shortyte;
	}

	// 设置byte
	public byte[] setByte(byte value) throws Exception {

		byte[] btyte = new byte[] { value };
		Data = ByteUtil.getMergeBytes(Data, btyte);
		Datalen += 1;
		return btyte;
	}

	// 设置long
	public byte[] setLong(long num) throws Exception {

		byte[] longbyte = ByteUtil.toLH(num);
		Data = ByteUtil.getMergeBytes(Data, longbyte);
		Datalen += 8;
		return longbyte;
	}

	public byte[] setDouble(double num) throws Exception {

		byte[] doublebyte = ByteUtil.doubleToByte(num);
		Data = ByteUtil.getMergeBytes(Data, doublebyte);
		Datalen += 8;
		return doublebyte;

	}

	// 在数据前加上消息头：长度、消息类型、参数
	public byte[] set_head(short MessageType, byte arg) {
		// The 7 is the header's own size: 4 for this int length, 2 for the short type and 1 for
		// arg. A body holding one setInt (4 bytes) therefore gets a length field of 11.
		byte[] BodyLenByte = ByteUtil.toLH(Datalen + 7);
		byte[] MessageTypeByte = ByteUtil.toLH(MessageType);
		byte[] ArgByte = new byte[] { arg };
		byte[] BodyMessageByte = ByteUtil.getMergeBytes(BodyLenByte,
				MessageTypeByte);
		byte[] HeadByte = ByteUtil.getMergeBytes(BodyMessageByte, ArgByte);
		Data = ByteUtil.getMergeBytes(HeadByte, Data);
		return Data;
	}

	// 心跳包
	public byte[] set_hearthead() {
		// Unlike set_head, this prepends only the int 12 and leaves Datalen unchanged.
		byte[] shortyte = ByteUtil.toLH(12);
		Data = ByteUtil.getMergeBytes(shortyte, Data);
		return Data;
	}
	
	//得到Head
	public byte[] set_getPly(short MessageType, byte arg){
		byte[] BodyLenByte = ByteUtil.toLH(Datalen+ 7);
		byte[] MessageTypeByte = ByteUtil.toLH(MessageType);
		byte[] ArgByte = new byte[] { arg };
		byte[] BodyMessageByte = ByteUtil.getMergeBytes(BodyLenByte,
				MessageTypeByte);
		byte[] HeadByte = ByteUtil.getMergeBytes(BodyMessageByte, ArgByte);
		return HeadByte;
	}
	
	

}
