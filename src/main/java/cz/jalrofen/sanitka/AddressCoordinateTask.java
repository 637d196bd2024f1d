/*
 * Fills in missing UTM coordinates for ADRESA rows whose ADRESA_UTMX and ADRESA_UTMY are both zero
 * or negative. It walks those rows through an updatable result set on AppContext.connection. For
 * each row it converts the row's own ADRESA_X and ADRESA_Y with UtmConverter.toUtm. If either
 * value is NULL, it looks the row's ID up in AppContext.systemDb and converts that row's grid X
 * and Y with gridToUtm. The easting and northing are written back into the scanned row. The map
 * view passed to the constructor is not kept.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.geo.UtmConverter;
import cz.jalrofen.lib.geo.UtmCoordinate;

/**
 * Address coordinate initialization worker.
 */
final class AddressCoordinateTask implements Runnable
{
  /**
   * Creates a new instance.
   * 
   * @param view the map view
   */
  AddressCoordinateTask(MapView view)
  {
  }

  /**
   * Fills in the UTM coordinates of addresses that have none.
   * 
   * @see java.lang.Runnable#run
   */
  @Override
  public final void run()
  {
    java.sql.Statement st = null;
    java.sql.ResultSet rs = null;
    java.sql.PreparedStatement ps = null;
    java.sql.ResultSet res = null;
    try
    {
      // Prepared once and reused for every row that needs a grid lookup; only its single ID
      // parameter is reset per row.
      ps = AppContext.systemDb.prepareStatement("SELECT * FROM ADRESA WHERE (ID = ?)");
      // The result set must be updatable for updateInt and updateRow below to write the
      // coordinates back into the scanned rows.
      st = AppContext.connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
      rs = st.executeQuery("SELECT * FROM ADRESA WHERE (ADRESA_UTMX <= 0) AND (ADRESA_UTMY <= 0);");
      while (rs.next())
      {
        UtmCoordinate utm = null;
        // getDouble returns 0 for SQL NULL, so getString is checked first; this way a NULL becomes
        // a null Double and sends the row to the grid lookup, while a real 0 is still converted.
        Double x = rs.getString(Database.mapIczColumn("ADRESA_X")) != null ? new Double(rs.getDouble(Database.mapIczColumn("ADRESA_X"))) : null;
        Double y = rs.getString(Database.mapIczColumn("ADRESA_Y")) != null ? new Double(rs.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null;
        if ((x != null) && (y != null))
        {
          utm = UtmConverter.toUtm(x.doubleValue(), y.doubleValue());
        }
        else
        {
          // The lookup key is this row's ADRESA_ID, matched against the ID column of ADRESA in the
          // system database.
          ps.setInt(1, rs.getInt(Database.mapIczColumn("ADRESA_ID")));
          res = ps.executeQuery();
          try
          {
            // With no matching row, utm stays null and this address is left unchanged.
            if (res.next())
            {
              utm = UtmConverter.gridToUtm(res.getInt("X"), res.getInt("Y"));
            }
          }
          finally
          {
            try
            {
              if (res != null)
              {
                res.close();
              }
            }
            catch (Exception ex)
            {
            }
            // Clearing the reference means the next row starts without a pointer to an already
            // closed result set.
            res = null;
          }
        }
        // Rows with no usable source keep coordinates at or below zero, so they match the query
        // again on the next run.
        if (utm != null)
        {
          rs.updateInt(Database.mapIczColumn("ADRESA_UTMX"), utm.easting);
          rs.updateInt(Database.mapIczColumn("ADRESA_UTMY"), utm.northing);
          rs.updateRow();
        }
      }
    }
    catch (Exception rex)
    {
      // Any exception ends the whole scan, so rows after the failing one are not processed in this
      // run.
      AppContext.logError("map view address init failure", rex);
    }
    finally
    {
      // Each close has its own try so that a failure closing one resource does not skip closing
      // the others.
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception ignored)
      {
      }
      try
      {
        if (st != null)
        {
          st.close();
        }
      }
      catch (Exception ignored)
      {
      }
      try
      {
        if (ps != null)
        {
          ps.close();
        }
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
