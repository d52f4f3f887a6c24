/*
 * Base for message tables: translate falls back to the text itself when getMessage knows no key,
 * which is always the case in this base class. The static helpers convert between bytes and
 * lower-case hex, compare byte ranges, and build texts by joining parts or filling '@'
 * placeholders.
 */
package unnamed;

/** Message texts (subclasses map keys to texts) and the string and byte helpers that go with them. */
class Messages {
	private static final String HEX = "0123456789abcdef";

	public Messages() {
	}

	/** The text for a key, or null when the key is unknown. */
	public String getMessage(String key) {
		return null;
	}

	/** The text for a key, or the given text itself when it is no known key. */
	public String translate(String text) {
		String message = getMessage(text);
		return message != null ? message : text;
	}

	/**
	 * If either array is null, a NullPointerException is thrown.
	 */
	static String[] combine(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** Joins two texts with the separator; a null or empty part is left out. */
	static String join(String first, String second, String separator) {
		if (first == null || first.length() == 0) {
			return second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		return first + separator + second;
	}

	/** Hex text to bytes, two digits a byte. */
	static byte[] toBytes(String text) {
		text = text.trim();
		// An odd digit count drops the last digit, so "0a1" gives one byte, 10; a non-hex pair
		// throws NumberFormatException.
		byte[] result = new byte[text.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Values above 7f wrap into negative bytes: "ff" becomes -1.
			result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/** Bytes to hex text, two digits a byte. */
	static String toText(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer text = new StringBuffer(2 * data.length);
		for (int i = 0; i < data.length; i++) {
			// The masks undo sign extension, so -1 gives "ff" and 2 gives "02".
			text.append(HEX.charAt((data[i] >> 4) & 15)).append(HEX.charAt(data[i] & 15));
		}
		return text.toString();
	}

	static boolean matchesPrefix(byte[] first, byte[] second, int length) {
		// A length of 0 matches any two non-null arrays.
		return first != null && second != null && first.length >= length && second.length >= length
				&& matches(first, 0, second, 0, length);
	}

	static boolean matches(byte[] first, int firstOffset, byte[] second, int secondOffset, int length) {
		// A range that runs past either array's end gives false rather than an exception.
		if (first == null || second == null || first.length < firstOffset + length || second.length < secondOffset + length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (first[firstOffset + i] != second[secondOffset + i]) {
				return false;
			}
		}
		return true;
	}

	/** Fills each '@' of the pattern with the next argument. */
	static String format(String pattern, String[] args) {
		StringBuffer result = new StringBuffer();
		int arg = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// An '@' left over after the arguments run out is kept as is: "@ of @" with "3" and
			// "5" gives "3 of 5", and with only "3" it gives "3 of @".
			if (c == '@' && arg < args.length) {
				result.append(args[arg++]);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/** "dir/" for a directory, "" for none, so that a name can follow it. */
	static String directoryPrefix(String directory) {
		if (directory == null || directory.length() == 0) {
			return "";
		}
		return directory.endsWith("/") ? directory : directory + "/";
	}
}
