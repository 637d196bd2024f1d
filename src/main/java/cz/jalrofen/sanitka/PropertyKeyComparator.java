package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

/*
	Řazení klíčů hashovací tabulky podle příslušných hodnot
 */
final class PropertyKeyComparator implements Comparator
{
	// Komparátor položek
	@Override
	public final int compare(
							 final Object o1,
							 final Object o2)
	{
		// Přetypování
		var s1 = (String)o1;
		// Keys are compared by their driverNames values, so two keys mapped to the same name
		// compare equal.
		var s2 = (String)o2;

		// Dohledej hodnoty
		s1 = AppContext.driverNames.getProperty(s1);
		s2 = AppContext.driverNames.getProperty(s2);
		
		// Porovnej, česky řadíme
		var f = StringUtils.compareCzech(s1, s2);
			
		return f;
	}
}
