package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by coordX, ascending, using Czech collation, but keeps records whose parentId
 * equals CachedRecord.sequence first when sequence is nonzero.
 */
final class ItemByFCollated implements Comparator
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
    // The matching group stays first regardless of the direction of this key.
    return StringUtils.compareCzech(localItem1.coordX, localItem2.coordX);
  }
}
