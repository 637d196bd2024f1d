/*
 * Turns one string into another; implemented by the reflective text normalizers.
 */
package cz.jalrofen.lib.j;

public interface Converter {
	public String convert(String in);
}
