/*
 * Orders Mission objects by the preferred type first, then closed missions before open ones, then
 * minValue ascending; a Mission.preferredType of 0 skips the first tier.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class RecordByDAscending implements Comparator
{



  @Override
  public final int compare(Object first, Object second)
  {
    Mission firstMission = (Mission)first;
    Mission secondMission = (Mission)second;
      boolean sameType;
    if (Mission.preferredType != 0)
    {
      boolean firstPreferred = firstMission.type == Mission.preferredType;
      boolean secondPreferred = secondMission.type == Mission.preferredType;
      sameType = firstPreferred == secondPreferred;
      if (!sameType)
      {
        if (firstMission.type == Mission.preferredType) {
          return -1;
        }
        if (secondMission.type == Mission.preferredType) {
          return 1;
        }
      }
    }
    boolean firstClosed = firstMission.closed != 0;
    boolean secondClosed = secondMission.closed != 0;
    sameType = firstClosed == secondClosed;
    if (!sameType) {
      // With the operands swapped, Boolean.compare returns positive when only the second mission
      // is closed, so missions with nonzero closed sort ahead.
      return Boolean.compare(secondClosed, firstClosed);
    }
    // minValue difference: values 4 and 9 give -5, so the 4 comes first.
    return firstMission.minValue - secondMission.minValue;
  }
}
