package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders missions by status ascending, after the preferred-type group and then closed missions
 * before open ones.
 */
final class RecordByCAscending implements Comparator
{

  

  @Override
  public final int compare(Object first, Object second)
  {
      Mission localRecord1 = (Mission) first;
    Mission localRecord2 = (Mission) second;
      boolean isEqual;
    // A zero preferredType turns off the grouping by type.
    if (Mission.preferredType != 0)
    {
      boolean bool1 = localRecord1.type == Mission.preferredType;
      boolean bool2 = localRecord2.type == Mission.preferredType;
      isEqual = bool1 == bool2;
      if (!isEqual)
      {
        if (localRecord1.type == Mission.preferredType) {
          return -1;
        }
        if (localRecord2.type == Mission.preferredType) {
          return 1;
        }
      }
    }
    boolean active1 = localRecord1.closed != 0;
    boolean active2 = localRecord2.closed != 0;
    isEqual = active1 == active2;
    if (!isEqual) {
      // Reversed arguments put missions with nonzero closed first.
      return Boolean.compare(active2, active1);
    }
    // Plain subtraction; operands far apart in sign can overflow.
    return localRecord1.status - localRecord2.status;
  }
}
