package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders records by coordX, descending, using Czech collation, but keeps records whose parentId
 * equals Address.sequence ahead of all others when sequence is nonzero.
 */
final class ItemByFCollatedDesc implements Comparator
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
    // Arguments are swapped relative to the ascending comparator, which yields the descending
    // order.
    return StringUtils.compareCzech(String.valueOf(secondAddress.coordX), String.valueOf(firstAddress.coordX));
  }
}
