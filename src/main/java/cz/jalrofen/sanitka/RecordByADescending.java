/*
 * Orders Mission objects in three tiers: the preferred type first, then open before closed, then
 * weight from largest to smallest. Mission.preferredType is static and read on every call, so
 * changing it between sorts changes the order.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class RecordByADescending implements Comparator
{


  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public final int compare(Object first, Object second)
  {
    Mission firstMission = (Mission)first;
    Mission secondMission = (Mission)second;
    // Zero skips the type tier; when match is false exactly one mission has the preferred type, so
    // one of the two returns fires.
    if (Mission.preferredType != 0)
    {
      boolean firstPreferred = firstMission.type == Mission.preferredType;
      boolean secondPreferred = secondMission.type == Mission.preferredType;
      boolean match = firstPreferred == secondPreferred;

      if (!match)
      {
        if (firstMission.type == Mission.preferredType)
        {
          return -1;
        }
        else if (secondMission.type == Mission.preferredType)
        {
          return 1;
        }
      }
    }
    boolean firstClosed = firstMission.closed != 0;
    boolean secondClosed = secondMission.closed != 0;
    boolean statusMatch = firstClosed == secondClosed;

    if (!statusMatch)
    {
      // Boolean.compare(false, true) is negative, so a mission with closed == 0 sorts first.
      return Boolean.compare(firstClosed, secondClosed);
    }
    // Swapped arguments give descending weight: weights 2.5 and 4.0 put the 4.0 mission first.
    return Double.compare(secondMission.weight, firstMission.weight);
  }


}
