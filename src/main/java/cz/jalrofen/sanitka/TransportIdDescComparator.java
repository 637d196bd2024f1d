package cz.jalrofen.sanitka;

import java.util.Comparator;

/*
	Řazení přepravních záznamů podle ID sestupně
 */
final class TransportIdDescComparator implements Comparator
{
	// Komparátor položek
	@Override
	public final int compare(
							 final Object o1,
							 final Object o2)
	{
		// Přetypování
		var r1 = (TableRow)o1;
		// Swapped operands give descending order: IDs 7 and 3 give -4, so 7 comes first. Under
		// sortActiveFirst inactive pairs compare equal.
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
		
		// Řaď podle ID (sestupně)
		return ((TableRow)o2).transportId-((TableRow)o1).transportId;
	}
}
