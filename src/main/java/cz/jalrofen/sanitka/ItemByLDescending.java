package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by secondaryInfo, descending, via compareTo, after placing those matching a
 * nonzero CachedRecord.sequence first.
 */
final class ItemByLDescending implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    CachedRecord localItem1 = (CachedRecord)first;
    CachedRecord localItem2 = (CachedRecord)second;
    if (CachedRecord.sequence != 0)
    {
      if ((localItem1.parentId == CachedRecord.sequence) && (localItem2.parentId != CachedRecord.sequence)) {
        return -1;
      }
      if ((localItem1.parentId != CachedRecord.sequence) && (localItem2.parentId == CachedRecord.sequence)) {
        return 1;
      }
    }
    // Throws NullPointerException if either secondaryInfo is null.
    return localItem2.secondaryInfo.compareTo(localItem1.secondaryInfo);
  }
}
