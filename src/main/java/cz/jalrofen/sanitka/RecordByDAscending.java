package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders missions by minValue ascending, after the preferred-type group and then closed missions
 * before open ones.
 */
final class RecordByDAscending implements Comparator
{



  @Override
  public final int compare(Object first, Object second)
  {
    Mission localRecord1 = (Mission)first;
    Mission localRecord2 = (Mission)second;
      boolean sameType;
    // A zero preferredType turns off the grouping by type.
    if (Mission.preferredType != 0)
    {
      boolean bool1 = localRecord1.type == Mission.preferredType;
      boolean bool2 = localRecord2.type == Mission.preferredType;
      sameType = bool1 == bool2;
      if (!sameType)
      {
        if (localRecord1.type == Mission.preferredType) {
          return -1;
        }
        if (localRecord2.type == Mission.preferredType) {
          return 1;
        }
      }
    }
    boolean bool1 = localRecord1.closed != 0;
    boolean bool2 = localRecord2.closed != 0;
    sameType = bool1 == bool2;
    if (!sameType) {
      // Reversed arguments put missions with nonzero closed first.
      return Boolean.compare(bool2, bool1);
    }
    // Plain subtraction; operands far apart in sign can overflow.
    return localRecord1.minValue - localRecord2.minValue;
  }
}
