/*
 * Converts between Java numbers and little-endian byte arrays through a ByteBuffer set to
 * LITTLE_ENDIAN. For example, GetBytes(1) gives {1, 0, 0, 0}.
 */
package com.ta.melltoo.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** .NET System.BitConverter (little-endian) for the chat's binary frames. */
public class BitConverter {

	public static byte[] GetBytes(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	public static byte[] GetBytes(long value) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
	}

	public static int ToInt32(byte[] bytes, int offset) {
		// Needs offset + 4 <= bytes.length, otherwise wrap throws IndexOutOfBoundsException.
		return ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static long ToUInt64(byte[] bytes, int offset) {
		// The result is a signed long, so an unsigned value above Long.MAX_VALUE comes back
		// negative.
		return ByteBuffer.wrap(bytes, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
	}
}
