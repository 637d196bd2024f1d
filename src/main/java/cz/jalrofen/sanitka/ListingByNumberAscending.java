/*
 * Orders ListingRecord objects by their rank string read as an integer, ascending, so "10" sorts
 * after "9", unlike text order.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ListingByNumberAscending implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    String firstRank = ((ListingRecord)first).rank;
    String secondRank = ((ListingRecord)second).rank;
    int firstNumber;
    try
    {
      firstNumber = Integer.parseInt(firstRank);
    }
    catch (Exception e)
    {
      // A null or non-numeric rank makes parseInt throw, so it counts as 0 and sorts with rank
      // "0".
      firstNumber = 0;
    }
    int secondNumber;
    try
    {
      secondNumber = Integer.parseInt(secondRank);
    }
    catch (Exception e)
    {
      secondNumber = 0;
    }
    return firstNumber - secondNumber;
  }
}
