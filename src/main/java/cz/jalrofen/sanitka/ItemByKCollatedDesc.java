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
    Address firstAddress = (Address)first;
    Address secondAddress = (Address)second;
    if (Address.sequence != 0)
    {
      if ((firstAddress.parentId == Address.sequence) && (secondAddress.parentId != Address.sequence)) {
        return -1;
      }
      if ((firstAddress.parentId != Address.sequence) && (secondAddress.parentId == Address.sequence)) {
        return 1;
      }
    }
    // Arguments are swapped so the collation order is reversed.
    return StringUtils.compareCzech(secondAddress.description, firstAddress.description);
  }
}
