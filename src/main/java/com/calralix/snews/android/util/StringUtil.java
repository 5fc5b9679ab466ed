/*
 * Compares two strings for equality, treating two nulls as equal and exactly one null as unequal.
 */
package com.calralix.snews.android.util;

public class StringUtil {

	public static boolean isEqual(String s1, String s2) {
		// null check

		if ((s1 == null && s2 != null) || (s1 != null && s2 == null)) {
			return false;

		} else if (s1 == null && s2 == null) {
			return true;
		}

		return s1.equals(s2);
	}
}
