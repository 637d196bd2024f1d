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
	 * @param first
	 *            the first String to be compared.
	 * @param second
	 *            the second String to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 * @exception ClassCastException
	 *                if the arguments' types prevent them from being compared
	 *                by this Comparator.
	 */
	public final int compare(Object first, Object second) {
		// Codes are ordered by their display text from the properties; a code with no entry falls
		// back to the code itself, so unknown codes still sort among the names.
		String firstText = AppContext.properties.getProperty((String) first);
		if (firstText == null) {
			firstText = (String) first;
		}
		String secondText = AppContext.properties.getProperty((String) second);
		if (secondText == null) {
			secondText = (String) second;
		}
		// Both sides are lower-cased first, so the Czech ordering ignores case.
		return StringUtils.compareCzech(firstText.toLowerCase(), secondText.toLowerCase());
	}

}
