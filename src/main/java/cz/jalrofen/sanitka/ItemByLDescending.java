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
    // Throws NullPointerException if either secondaryInfo is null.
    return secondAddress.secondaryInfo.compareTo(firstAddress.secondaryInfo);
  }
}
