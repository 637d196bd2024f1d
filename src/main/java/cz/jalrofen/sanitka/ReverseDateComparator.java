/*
 * Puts the favorite group first exactly as FavoritesFirstDateComparator does, then compares
 * dateText with the arguments swapped, which reverses that text order. Only the date part is
 * reversed; favorites still come first.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import cz.jalrofen.lib.j.StringUtils;

final class ReverseDateComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		PersonRecord e1 = (PersonRecord)o1;
		PersonRecord e2 = (PersonRecord)o2;
		
				
		if (PersonRecord.favoriteId != 0) {
			if ((e1.groupId == PersonRecord.favoriteId)
					&& (e2.groupId != PersonRecord.favoriteId)) {
				return -1;
			}
			if ((e1.groupId != PersonRecord.favoriteId)
					&& (e2.groupId == PersonRecord.favoriteId)) {
				return 1;
			}
		}
		return StringUtils.compareCzech(e2.dateText, e1.dateText);
	}

}
