/*
 * Orders objects as strings using StringUtils.compareCzech; any non-String argument throws
 * ClassCastException at the cast.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

final class StringCollatorComparator implements Comparator
{
	StringCollatorComparator(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		return StringUtils.compareCzech((String) o1, (String) o2);
	}
}
