package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders listings by rank parsed as an integer, largest first.
 */
final class ListingByNumberDescending implements Comparator
{



  public final int compare(Object first, Object second)
  {
    String localRank = ((ListingRecord)first).rank;
    String remoteRank = ((ListingRecord)second).rank;
    int localAge;
    try
    {
      localAge = Integer.parseInt(localRank);
    }
    catch (Exception e)
    {
      // Null or non-numeric ranks count as 0, so they sort among the real zeros.
      localAge = 0;
    }
    int remoteAge;
    try
    {
      remoteAge = Integer.parseInt(remoteRank);
    }
    catch (Exception e)
    {
      remoteAge = 0;
    }
    return remoteAge - localAge;
  }
}
