package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

/*
	Řazení přepravních záznamů podle poznámky
 */
final class NoteComparator implements Comparator
{
	// Komparátor položek
	@Override
	public final int compare(
							 final Object o1,
							 final Object o2)
	{
		// Přetypování
		var r1 = (TableRow)o1;
		// Ascending Czech ordering by note. Under sortActiveFirst two inactive rows compare equal
		// and get no note order.
		var r2 = (TableRow)o2;
		
		// Řaď aktivní převozy nahoru
		if (AppContext.sortActiveFirst)
		{
			// aktivní jde nahoru
			if (r1.active && !r2.active)
				return -1;
			// neaktivní jde dolů
			if (!r1.active && r2.active)
				return 1;
			// obě neaktivní jsou si rovny
			if (!r1.active && !r2.active)
				return 0;
		}
		
		// Řaď podle poznámky
		return StringUtils.compareCzech(((TableRow)o1).note,((TableRow)o2).note);
	}
}
