package com.util;

/**
 * A dotted version number such as "1.2.10", compared part by part as numbers.
 * A missing or empty version counts as 0; a part that is not a number counts as 0.
 */
public class Version implements Comparable<Version> {
	private final String[] parts;

	public Version(String version) {
		parts = version == null || version.trim().length() == 0 ? new String[0] : version.trim().split("\\.");
	}

	private int part(int index) {
		if (index >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[index].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int compareTo(Version that) {
		int length = Math.max(parts.length, that.parts.length);
		for (int i = 0; i < length; i++) {
			int difference = part(i) - that.part(i);
			if (difference != 0) {
				return difference < 0 ? -1 : 1;
			}
		}
		return 0;
	}
}
