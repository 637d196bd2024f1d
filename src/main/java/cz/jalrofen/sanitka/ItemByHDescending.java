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
    // Throws NullPointerException if either street is null.
    return secondAddress.street.compareTo(firstAddress.street);
  }


}
