package com.soltevo.solidfire.model;

import javax.validation.constraints.NotNull;

/**
 * Fibre-Channel WWN address
 */
public class WorldWideName {

	private byte[] data;

	/**
	 * Only the length is checked; the array is kept by reference, not copied.
	 */
	public WorldWideName(@NotNull byte[] data) throws IllegalArgumentException {
		if (data.length != 8 && data.length != 16) {
			throw new IllegalArgumentException("Data parameter must be 8 or 16 bytes in length");
		}

		this.data = data;
	}

	/**
	 * Attempts to parse an input string as a WWN in the 8-byte or 16-byte form.
	 *
	 * @param input String in the form AB:BC:D1:23:45:6A:BC:DE
	 * @return String as a WWN or null if the string could not be parsed
	 */
	public static WorldWideName TryParse(@NotNull String input) {
		String[] strBytes = input.split(":");
		if (strBytes.length == 8 || strBytes.length == 16) {
			try {
				byte[] data = new byte[strBytes.length];
				for (int i = 0; i < strBytes.length; i++) {
					data[i] = (byte) Integer.parseInt(strBytes[i], 16);
				}

				return new WorldWideName(data);
			} catch (NumberFormatException ex) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the WWN as a colon-separated string of lowercase hex bytes, e.g. "xx:xx:xx:xx:xx:xx:xx:xx"
	 *
	 * @return Formatted string for the WWN value
	 */
	@Override
	public String toString() {
		// %02x on a negative byte prints its unsigned value, so -1 becomes "ff". There are always
		// 8 or 16 bytes, so a trailing colon always exists to remove.
		StringBuffer sb = new StringBuffer();
		for (byte b : this.data) {
			sb.append(String.format("%02x:", b));
		}

		// Remove trailing colon
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}
