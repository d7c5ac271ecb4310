/*
 * Splits an int into its low and high bytes and joins two bytes back into one 16-bit value.
 */
package com.veltedor.lib.Upgrade;

/**
 * Byte helpers of the firmware image blocks.
 */
public class Conversion {
	public static byte loUint16(int value) {
		return (byte) (value & 0xFF);
	}

	public static byte hiUint16(int value) {
		return (byte) ((value >> 8) & 0xFF);
	}

	public static short buildUint16(byte hi, byte lo) {
		return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
	}
}
