/*
 * Orders Mission objects by the preferred type when Mission.preferredType is nonzero, then closed
 * before open, then startDate ascending with null dates placed first.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class RecordByIDate implements Comparator
{


  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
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
      // Operands are swapped, so a mission with nonzero closed sorts ahead of an open one.
      return Boolean.compare(flagB, flagA);
    }
    Date dateA = local1.startDate;
    Date dateB = local2.startDate;
    // Reference equality returns 0 both for the same Date object and for two nulls, before the
    // null checks below.
    boolean sameStart = dateA == dateB;

    if (sameStart)
    {
      return 0;
    }
    // A null startDate sorts before any non-null one; equal but distinct Dates reach compareTo.
    if (dateA == null)
    {
      return -1;
    }
    if (dateB == null)
    {
      return 1;
    }
    return dateA.compareTo(dateB);
  }
}
