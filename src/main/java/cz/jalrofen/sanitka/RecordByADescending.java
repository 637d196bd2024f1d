package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders missions by weight, largest first, after the preferred-type group and then open missions
 * before closed ones.
 */
final class RecordByADescending implements Comparator
{


  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public final int compare(Object first, Object second)
  {
    Mission local1 = (Mission)first;
    Mission local2 = (Mission)second;
    // A zero preferredType turns off the grouping by type.
    if (Mission.preferredType != 0)
    {
      boolean localPair = local1.type == Mission.preferredType;
      boolean localPair2 = local2.type == Mission.preferredType;
      boolean match = localPair == localPair2;

      if (!match)
      {
        if (local1.type == Mission.preferredType)
        {
          return -1;
        }
        else if (local2.type == Mission.preferredType)
        {
          return 1;
        }
      }
    }
    boolean localPair = local1.closed != 0;
    boolean localPair3 = local2.closed != 0;
    boolean statusMatch = localPair == localPair3;

    if (!statusMatch)
    {
      // Boolean.compare puts false before true, so missions with closed == 0 come first.
      return Boolean.compare(localPair, localPair3);
    }
    // Double.compare gives a total order even for NaN, unlike subtraction.
    return Double.compare(local2.weight, local1.weight);
  }


}
