/*
 * Orders PersonRecord objects with members of the favorite group first, then by dateText via
 * StringUtils.compareCzech. When favoriteId is 0 the group rule is skipped, and two records that
 * are both inside or both outside the group fall through to the text comparison.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import cz.jalrofen.lib.j.StringUtils;

final class FavoritesFirstDateComparator implements Comparator {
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
		return StringUtils.compareCzech(e1.dateText, e2.dateText);
	}
}
