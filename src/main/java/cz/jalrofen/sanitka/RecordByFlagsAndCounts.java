/*
 * Reads the static Mission.preferredType on every call, so all comparisons in one sort should see
 * the same value for the order to stay consistent. After the type and closed tiers, the remaining
 * keys form a cascade in which a later field is consulted only when every earlier one is equal.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders missions by a chain of keys: the preferred type first, then open before closed, then
 * kind, internal, delayed and planned, each largest first.
 */
final class RecordByFlagsAndCounts implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    Mission firstMission = (Mission)first;
    Mission secondMission = (Mission)second;
    // A preferredType of 0 disables the type tier entirely.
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
        if (secondMission.type == Mission.preferredType)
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
      // Boolean.compare(false, true) is negative, so missions with closed == 0 come first here.
      return Boolean.compare(firstClosed, secondClosed);
    }
    // Each key is taken second minus first, so larger values lead: with equal kinds, internal 1
    // against 0 gives -1 and the internal-1 mission sorts first.
    if (secondMission.kind == firstMission.kind)
    {
      if (secondMission.internal == firstMission.internal)
      {
        if (secondMission.delayed == firstMission.delayed)
        {
          return secondMission.planned - firstMission.planned;
        }
        return secondMission.delayed - firstMission.delayed;
      }
      return secondMission.internal - firstMission.internal;
    }
    return secondMission.kind - firstMission.kind;
  }
}
