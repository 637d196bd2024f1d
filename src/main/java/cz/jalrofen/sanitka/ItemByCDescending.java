package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by rowId, largest first, after placing those whose parentId matches a nonzero
 * CachedRecord.sequence ahead of the rest.
 */
final class ItemByCDescending implements Comparator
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
    // Plain int subtraction; operands far apart in sign can overflow.
    return localItem2.rowId - localItem1.rowId;
  }
}
