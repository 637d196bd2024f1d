package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by rowId, largest first, after placing those whose parentId matches a nonzero
 * Address.sequence ahead of the rest.
 */
final class ItemByCDescending implements Comparator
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
    // Plain int subtraction; operands far apart in sign can overflow.
    return localItem2.rowId - localItem1.rowId;
  }
}
