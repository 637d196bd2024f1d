package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by street, descending, by String.compareTo rather than Czech collation, with
 * records matching a nonzero CachedRecord.sequence kept first.
 */
final class ItemByHDescending implements Comparator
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
    // Throws NullPointerException if either street is null.
    return localItem2.street.compareTo(localItem1.street);
  }


}
