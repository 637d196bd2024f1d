package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by sortKey, descending, using Czech collation, but keeps records whose parentId
 * equals Address.sequence first when sequence is nonzero.
 */
final class ItemByICollatedDesc implements Comparator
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
    // Arguments are swapped so the order is reversed.
    return Integer.compare(secondAddress.sortKey, firstAddress.sortKey);
  }
}
