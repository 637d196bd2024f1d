package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import java.util.Comparator;

/**
 * Comparator for sorting the codes located in the Properties in the natural
 * (Czech) order.
 */
final class PropertyNameComparator implements Comparator {

	PropertyNameComparator(FormContext owner) {
	}

	/**
	 * Compares its two String arguments. Returns a negative integer, zero, or a
	 * positive integer as the first argument is less than, equal to, or greater
	 * than the second.
	 * 
	 * @param arg0
	 *            the first String to be compared.
	 * @param arg1
	 *            the second String to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 * @exception ClassCastException
	 *                if the arguments' types prevent them from being compared
	 *                by this Comparator.
	 */
	public final int compare(Object arg0, Object arg1) {
		// Codes are ordered by their display text from the properties; a code with no entry falls
		// back to the code itself, so unknown codes still sort among the names.
		String s0 = AppContext.properties.getProperty((String) arg0);
		if (s0 == null) {
			s0 = (String) arg0;
		}
		String s1 = AppContext.properties.getProperty((String) arg1);
		if (s1 == null) {
			s1 = (String) arg1;
		}
		// Both sides are lower-cased first, so the Czech ordering ignores case.
		return StringUtils.compareCzech(s0.toLowerCase(), s1.toLowerCase());
	}

}
