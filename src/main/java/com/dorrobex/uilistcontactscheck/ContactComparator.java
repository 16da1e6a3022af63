/*
 * Sorts contacts by phonetic key, placing keys that begin with "#" after all others and ordering
 * the rest, and the "#" keys among themselves, with String.compareTo.
 */
package com.dorrobex.uilistcontactscheck;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {
	@Override
	public int compare(Contact lhs, Contact rhs) {
		if (!lhs.getPhonetic().startsWith("#")
				&& rhs.getPhonetic().startsWith("#")) {
			return -1;
		} else if (lhs.getPhonetic().startsWith("#")
				&& !rhs.getPhonetic().startsWith("#")) {
			return 1;
		} else if (lhs.getPhonetic() != null && rhs.getPhonetic() != null) {
			return lhs.getPhonetic().compareTo(rhs.getPhonetic());
		}
		return -1;
	}
}
