/*
 * Orders Mission objects by the preferred type first when Mission.preferredType is nonzero, then
 * closed before open missions, then date ascending.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class RecordByHText implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    Mission local1 = (Mission)first;
    Mission local2 = (Mission)second;
    if (Mission.preferredType != 0)
    {
      boolean flagA = local1.type == Mission.preferredType;
      boolean flagB = local2.type == Mission.preferredType;
      boolean match = flagA == flagB;

      if (!match)
      {
        if (local1.type == Mission.preferredType)
        {
          return -1;
        }
        if (local2.type == Mission.preferredType)
        {
          return 1;
        }
      }
    }
    boolean flagA = local1.closed != 0;
    boolean flagB = local2.closed != 0;
    boolean statusMatch = flagA == flagB;

    if (!statusMatch)
    {
      // Operands are swapped, so a mission with nonzero closed sorts before one with closed == 0.
      return Boolean.compare(flagB, flagA);
    }
    // Missions in the same type and closed tiers fall to date.compareTo, ascending.
    return local1.date.compareTo(local2.date);
  }
}
