package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by adresaId, largest first, after placing those whose parentId matches a nonzero
 * Address.sequence ahead of the rest.
 */
final class ItemByDDescending implements Comparator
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
    // Plain int subtraction; operands far apart in sign can overflow.
    return secondAddress.adresaId - firstAddress.adresaId;
  }
}
