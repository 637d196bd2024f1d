/*
 * Uses the same favorite-group-first rule, then orders by name with String.compareTo. That
 * comparison is case-sensitive and goes by UTF-16 code units, so "Z" sorts before "a".
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class FavoritesFirstNameComparator implements Comparator {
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
		return e1.name.compareTo(e2.name);
	}
}
