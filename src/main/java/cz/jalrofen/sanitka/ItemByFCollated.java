package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by coordX, ascending, using Czech collation, but keeps records whose parentId
 * equals Address.sequence first when sequence is nonzero.
 */
final class ItemByFCollated implements Comparator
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
    // The matching group stays first regardless of the direction of this key.
    return StringUtils.compareCzech(String.valueOf(localItem1.coordX), String.valueOf(localItem2.coordX));
  }
}
