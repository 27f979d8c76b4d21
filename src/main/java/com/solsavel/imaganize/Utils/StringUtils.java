/*
 * Converts between string lists and one joined string, and shortens text for display.
 */
package com.solsavel.imaganize.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {
	/**
	 * The result is len characters plus "...": ellipsize("Screenshots", 6) gives "Screen...".
	 */
	public static String ellipsize(String text, int len) {
		if (text != null && text.length() > len) {
			text = text.substring(0, len) + "...";
		}
		return text;
	}

	public static String mergeStringArrayList(ArrayList<String> list, String separator) {
		String res = "";
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				res += list.get(i);
				if (i != list.size() - 1) {
					res += separator;
				}
			}
		}
		return res;
	}

	/**
	 * Null or empty input gives null, not an empty list, and separator is read as a regex.
	 */
	public static ArrayList<String> unmergeStringArrayList(String input, String separator) {
		if (input != null && !input.isEmpty()) {
			return new ArrayList<>(Arrays.asList(input.split(separator)));
		}
		return null;
	}
}
