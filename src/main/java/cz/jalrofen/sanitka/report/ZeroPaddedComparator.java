/*
 * Compares strings after left-padding them with zeros to six characters, so "42" versus "105"
 * compares "000042" with "000105".
 */
package cz.jalrofen.sanitka.report;

final class ZeroPaddedComparator implements java.util.Comparator
{


ZeroPaddedComparator( VehicleReport parent ) {}

public final int compare( Object o1, Object o2 )
{
	String tmp1 = (String)o1;
	String tmp2 = (String)o2;
	while( tmp1.length() < 6 ) tmp1 = "0" + tmp1;
	while( tmp2.length() < 6 ) tmp2 = "0" + tmp2;
	return( tmp1.compareTo( tmp2 ));
}

}
