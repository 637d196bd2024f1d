/*
 * Holds a number with a validity interval given as strings and tells whether a year and month fall
 * inside it, both bounds included.
 */
package cz.jalrofen.sanitka.report;

//=================================================================================================
public final class PeriodRange {

//public fields ----------------------------------------------------------------------------------

public String number;

//private fields ---------------------------------------------------------------------------------

private String validFrom;
private String validTo;

//PeriodRange ======================================================================================
public PeriodRange( String nNumber, String nValidFrom, String nValidTo )
{ number    = nNumber.replace( '"', ' ' ).trim();
  // Double quotes become spaces and are trimmed away, so quoted input fields come out bare.
  validFrom = nValidFrom.replace( '"', ' ' ).trim();
  validTo   = nValidTo.replace( '"', ' ' ).trim();
}

//public methods ---------------------------------------------------------------------------------
//neparsovatelne obdobie sa povazuje za platne
public final boolean isValidFor( int year, int month )
{ int toYear;
  int toMonth;

  try
  { int fromYear  = Integer.parseInt( validFrom.substring( validFrom.length() - 4 ) );
    int fromMonth = Integer.parseInt( validFrom.substring( validFrom.length() - 6, validFrom.length() - 4 ) );

    if (year < fromYear)
      return false;

    if ((year == fromYear) && (month < fromMonth))
      return false;

    toYear  = Integer.parseInt( validTo.substring( validTo.length() - 4 ) );
    toMonth = Integer.parseInt( validTo.substring( validTo.length() - 6, validTo.length() - 4 ) );

    if (year > toYear)
      return false;
  }
  catch (Exception e)
  { return true;
  }

  // Example: from 012020 to 122021, 2021/12 is valid and 2022/1 is not.
  if ((year == toYear) && (month > toMonth))
    return false;

  return true;
}

//==================================================================================================
}
//=================================================================================================
