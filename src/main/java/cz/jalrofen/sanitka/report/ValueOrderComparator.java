/*
 * Orders missions from different titles by descending points total, looked up by title in the
 * owner's pointsByInsurer map. Equal totals fall back to title order, and missions sharing a title
 * are ordered by ascending sequence.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Mission;

final class ValueOrderComparator implements java.util.Comparator
{

	private OverLimitReport owner;
	
ValueOrderComparator( OverLimitReport parent )
{ 
	this.owner = parent;
}

public final int compare( Object o1, Object o2 )
{
	Mission order1 = (Mission)o1;
	Mission order2 = (Mission)o2;
	if(( order1.title.compareTo( order2.title )) != 0 )
	{
		// Every compared title needs a Double entry in the map. For example, a title totalling 120
		// sorts before one totalling 80.
		if(( (Double)this.owner.pointsByInsurer.get( order1.title )).doubleValue() > ( (Double)this.owner.pointsByInsurer.get( order2.title )).doubleValue() )
		return -1;
		else if(( (Double)this.owner.pointsByInsurer.get( order1.title )).doubleValue() < ( (Double)this.owner.pointsByInsurer.get( order2.title )).doubleValue() )
		return 1;
		else return( order1.title.compareTo( order2.title ));
	}
	else return( order1.sequence - order2.sequence );
}

}
