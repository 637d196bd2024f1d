/*
 * Holds one listing row as public fields and offers two static comparator tables for sorting such
 * rows either way. Both tables list comparators for the same keys in the same order, so one index
 * selects the column and the choice of array selects the direction.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

public final class ListingRecord
{
  public String label;
  public String rank;
  public String title;
  public String subtitle;
  public String region;
  public String category;
  public String status;
  public int count;

  /**
   * Index order in both arrays: 0 rank, 1 title, 2 subtitle, 3 region, 4 category, 5 count, 6
   * status; index 5, for example, sorts by count.
   */
  public static Comparator[] ascendingSorters = {new ListingByNumberAscending(),
      new ListingByCText(),
      new ListingByDCollated(),
      new ListingByECollated(),
      new ListingByFCollated(),
      new ListingByHAscending(),
      new ListingByGCollated()};

  public static Comparator[] descendingSorters = {new ListingByNumberDescending(),
      new ListingByCTextDesc(),
      new ListingByDCollatedDesc(),
      new ListingByECollatedDesc(),
      new ListingByFCollatedDesc(),
      new ListingByHDescending(),
      new ListingByGCollatedDesc()};

  public ListingRecord(String label, String title, String subtitle, String subtitle2, String category,
      String status, String rank, int count)
  {
    this.label = label;
    this.title = title;
    this.subtitle = subtitle;
    // The fourth constructor argument, subtitle2, is stored in region, not in subtitle.
    this.region = subtitle2;
    this.category = category;
    this.status = status;
    this.rank = rank;
    this.count = count;
  }


  /**
   * Returns 0 only for null; any other non-numeric string still throws NumberFormatException,
   * unlike the rank comparators, which catch it.
   */
  public static int parseIntOrZero(String value)
  {
    return (value != null) ? Integer.parseInt(value) : 0;
  }

}
