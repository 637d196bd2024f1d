package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by street, descending, by String.compareTo rather than Czech collation, with
 * records matching a nonzero Address.sequence kept first.
 */
final class ItemByHDescending implements Comparator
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
    // Throws NullPointerException if either street is null.
    return localItem2.street.compareTo(localItem1.street);
  }


}
