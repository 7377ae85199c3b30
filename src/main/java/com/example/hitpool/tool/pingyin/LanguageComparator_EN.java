/*
 * Orders strings case-insensitively, so "apple" sorts before "Banana"; a null argument throws.
 */
package com.example.hitpool.tool.pingyin;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {

	@Override
	public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}

}
