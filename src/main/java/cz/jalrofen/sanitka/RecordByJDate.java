/*
 * Orders Mission objects by the preferred type when Mission.preferredType is nonzero, then closed
 * before open, then endDate ascending with nulls first.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class RecordByJDate implements Comparator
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

      if (flagA != flagB)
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

    if (flagA != flagB)
    {
      // Operands are swapped, so a mission with nonzero closed sorts ahead of an open one.
      return Boolean.compare(flagB, flagA);
    }
    Date dateA = local1.endDate;
    Date dateB = local2.endDate;

    // Two null endDates, or the same Date instance, compare equal here; equal but distinct Dates
    // fall through to compareTo.
    if (dateA == dateB)
    {
      return 0;
    }
    // A null endDate sorts before any non-null one.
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
