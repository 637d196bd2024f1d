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
        if (local2.type == Mission.preferredType)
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
    // Each later key is compared only when every earlier one is equal.
    if (local2.kind == local1.kind)
    {
      if (local2.internal == local1.internal)
      {
        if (local2.delayed == local1.delayed)
        {
          return local2.planned - local1.planned;
        }
        return local2.delayed - local1.delayed;
      }
      return local2.internal - local1.internal;
    }
    return local2.kind - local1.kind;
  }
}
