package cz.jalrofen.sanitka;

/**
 * Changes the data period.
 */
final class PeriodChangeListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    try
    {
      // the period text is MM/YY
      MainWindow.year = 2000 + Integer.parseInt(MainWindow.periodField.C_().substring(3));
      // Parse errors leave year and month as they were; the reload below still runs.
      MainWindow.month = Integer.parseInt(MainWindow.periodField.C_().substring(0, 2));
      if (MainWindow.correction)
      {
        MainWindow.prepareBatch();
        // The period is applied only when batch preparation reports status 0.
        if (MainWindow.batchStatus == 0)
          MainWindow.applyPeriod(MainWindow.year, MainWindow.month);
      }
    }
    catch (Exception ex)
    {
    }
    try
    {
      MainWindow.searchActive = false;
      MainWindow.missionTable.z();
      MainWindow.reloadCodes();
      MainWindow.refreshPeriod();
      MainWindow.reloadPatients();
      MainWindow.reloadMissions();
      MainWindow.reloadUsers();
      if (MainWindow.houseNumberField != null)
      {
        MainWindow.houseNumberField.a(MainWindow.correction);
      }
      if (MainWindow.residence4YField != null)
      {
        MainWindow.residence4YField.a(MainWindow.correction);
      }
      if (MainWindow.residence5IdField != null)
      {
        MainWindow.residence5IdField.a(MainWindow.correction);
      }
      if (MainWindow.residence5StreetField != null)
      {
        MainWindow.residence5StreetField.a(MainWindow.correction);
      }
      // A negative year disables orientation and residence 4X regardless of batch status.
      if (MainWindow.year < 0)
      {
        if (MainWindow.orientationField != null)
        {
          MainWindow.orientationField.a(false);
        }
        if (MainWindow.residence4XField != null)
        {
          MainWindow.residence4XField.a(false);
        }
      }
      else
      {
        // A nonzero batchStatus means the batch for this period is closed; these fields then
        // follow correction and the user is told.
        if (MainWindow.batchStatus == 0)
        {
          if (MainWindow.orientationField != null)
          {
            MainWindow.orientationField.a(false);
          }
          if (MainWindow.residence4XField != null)
          {
            MainWindow.residence4XField.a(false);
          }
        }
        else
        {
          if (MainWindow.orientationField != null)
          {
            MainWindow.orientationField.a(MainWindow.correction);
          }
          if (MainWindow.residence4XField != null)
          {
            MainWindow.residence4XField.a(MainWindow.correction);
          }
          org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(
              MainWindow.shell, 65570);
          mb.setText("Sanitka.info");
          mb.a((new StringBuilder().append("Pro období ").append(MainWindow.periodField.C_()).append(
            " již byla vygenerována a uzavřena dávka."
              + "\n\nOznačené doklady jsou v uzavřené dávce a je možné"
              + "\npouze vytvořit jejich nové verze pro opravnou dávku.")).toString());
          mb.open();
        }
      }
    }
    catch (Exception ex)
    {
    }
    // When the period field reports true, the first tab is selected and the last mission row is
    // shown.
    if (MainWindow.periodField.i())
    {
      MainWindow.tabFolder.k_(0);
      MainWindow.missionTable.a();
      MainWindow.missionTable.m(MainWindow.missionTable.bd() - 1);
      MainWindow.missionTable.bu();
    }
  }

  /**
   * Does nothing.
   * 
   * @param evt event data
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
