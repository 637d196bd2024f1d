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
    // The matching group stays first regardless of the direction of this key.
    return StringUtils.compareCzech(String.valueOf(firstAddress.coordX), String.valueOf(secondAddress.coordX));
  }
}
