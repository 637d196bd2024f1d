package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by description, descending, using Czech collation, but keeps records whose
 * parentId equals Address.sequence first when sequence is nonzero.
 */
final class ItemByKCollatedDesc implements Comparator
{
  


  public final int compare(Object first, Object second)
  {
    Address localItem1 = (Address)first;
    Address localItem2 = (Address)second;
    if (Address.sequence != 0)
    {
      if ((localItem1.parentId == Address.sequence) && (localItem2.parentId != Address.sequence)) {
        return -1;
      }
      if ((localItem1.parentId != Address.sequence) && (localItem2.parentId == Address.sequence)) {
        return 1;
      }
    }
    // Arguments are swapped so the collation order is reversed.
    return StringUtils.compareCzech(localItem2.description, localItem1.description);
  }
}
