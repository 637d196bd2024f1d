package cz.jalrofen.lib.mapping;

/**
 * Case numbers of the histogram threshold methods that Database.computeThreshold switches on,
 * indexed by method - 1: method n is case n.
 */
public final class EnumSwitchMap {
	/**
	 * Identity mapping: entry i holds i + 1, for methods 1 to 17.
	 */
	public static final int[] cases = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
}
