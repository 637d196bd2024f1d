/*
 * Orders Mission objects by the preferred type when Mission.preferredType is nonzero, then closed
 * missions ahead of open ones, then code ascending via compareTo.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class RecordByKText implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    Mission local1 = (Mission)first;
    Mission local2 = (Mission)second;
      boolean isEqual;
    if (Mission.preferredType != 0)
    {
      boolean bool1 = local1.type == Mission.preferredType;
      boolean bool2 = local2.type == Mission.preferredType;
      isEqual = bool1 == bool2;
      if (!isEqual)
      {
        if (local1.type == Mission.preferredType) {
          return -1;
        }
        if (local2.type == Mission.preferredType) {
          return 1;
        }
      }
    }
    boolean active1 = local1.closed != 0;
    boolean active2 = local2.closed != 0;
    isEqual = active1 == active2;
    if (!isEqual) {
      // Swapped operands make Boolean.compare put missions with nonzero closed first.
      return Boolean.compare(active2, active1);
    }
    return local1.code.compareTo(local2.code);
  }
}
