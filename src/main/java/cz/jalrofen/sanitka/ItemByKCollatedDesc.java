package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by description, descending, using Czech collation, but keeps records whose
 * parentId equals CachedRecord.sequence first when sequence is nonzero.
 */
final class ItemByKCollatedDesc implements Comparator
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
    // Arguments are swapped so the collation order is reversed.
    return StringUtils.compareCzech(localItem2.description, localItem1.description);
  }
}
