/*
 * Pairs a display label with a sort key and orders entries by comparing the keys with the shared
 * DataControl collator.
 */
package cz.jalrofen.lib.ui;

/**
 * Jedna moznost razena podle klice
 */
final class CollatedEntry implements Comparable {
	public String label;
	public String sortKey;

	public CollatedEntry(AddressDialog panelform, String label, String sortKey) {
		this.label = label;
		this.sortKey = sortKey;
	}
	
	public final int compareTo(Object obj) {
		return DataControl.collator.compare(sortKey, ((CollatedEntry) obj).sortKey);
	}
}
