package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders records by secondaryInfo, descending, via compareTo, after placing those matching a
 * nonzero Address.sequence first.
 */
final class ItemByLDescending implements Comparator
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
    // Throws NullPointerException if either secondaryInfo is null.
    return localItem2.secondaryInfo.compareTo(localItem1.secondaryInfo);
  }
}
