/*
 * Orders Address objects by street, descending, comparing through StringUtils.compareCzech with
 * the arguments swapped.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class PrimaryItemByHCollated implements Comparator
{



  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public final int compare(Object first, Object second)
  {
    Address firstAddress = (Address)first;
    Address secondAddress = (Address)second;
    // A nonzero static Address.sequence puts records whose parentId equals it ahead of all others;
    // when both or neither match, street decides.
    if (Address.sequence != 0)
    {
      if ((firstAddress.parentId == Address.sequence) && (secondAddress.parentId != Address.sequence)) {
        return -1;
      }
      if ((firstAddress.parentId != Address.sequence) && (secondAddress.parentId == Address.sequence)) {
        return 1;
      }
    }
    return StringUtils.compareCzech(secondAddress.street, firstAddress.street);
  }
}
