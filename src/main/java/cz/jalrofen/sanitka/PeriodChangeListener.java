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
      AppContext.year = 2000 + Integer.parseInt(AppContext.periodField.C_().substring(3));
      // Parse errors leave year and month as they were; the reload below still runs.
      AppContext.month = Integer.parseInt(AppContext.periodField.C_().substring(0, 2));
      if (AppContext.correction)
      {
        AppContext.prepareBatch();
        // The period is applied only when batch preparation reports status 0.
        if (AppContext.batchStatus == 0)
          AppContext.applyPeriod(AppContext.year, AppContext.month);
      }
    }
    catch (Exception ex)
    {
    }
    try
    {
      AppContext.searchActive = false;
      AppContext.missionTable.z();
      AppContext.reloadCodes();
      AppContext.refreshPeriod();
      AppContext.reloadPatients();
      AppContext.reloadMissions();
      AppContext.reloadUsers();
      if (AppContext.houseNumberField != null)
      {
        AppContext.houseNumberField.a(AppContext.correction);
      }
      if (AppContext.residence4YField != null)
      {
        AppContext.residence4YField.a(AppContext.correction);
      }
      if (AppContext.residence5IdField != null)
      {
        AppContext.residence5IdField.a(AppContext.correction);
      }
      if (AppContext.residence5StreetField != null)
      {
        AppContext.residence5StreetField.a(AppContext.correction);
      }
      // A negative year disables orientation and residence 4X regardless of batch status.
      if (AppContext.year < 0)
      {
        if (AppContext.orientationField != null)
        {
          AppContext.orientationField.a(false);
        }
        if (AppContext.residence4XField != null)
        {
          AppContext.residence4XField.a(false);
        }
      }
      else
      {
        // A nonzero batchStatus means the batch for this period is closed; these fields then
        // follow correction and the user is told.
        if (AppContext.batchStatus == 0)
        {
          if (AppContext.orientationField != null)
          {
            AppContext.orientationField.a(false);
          }
          if (AppContext.residence4XField != null)
          {
            AppContext.residence4XField.a(false);
          }
        }
        else
        {
          if (AppContext.orientationField != null)
          {
            AppContext.orientationField.a(AppContext.correction);
          }
          if (AppContext.residence4XField != null)
          {
            AppContext.residence4XField.a(AppContext.correction);
          }
          org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(
              AppContext.mainShell, 65570);
          mb.setText("Sanitka.info");
          mb.a((new StringBuilder().append("Pro období ").append(AppContext.periodField.C_()).append(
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
    if (AppContext.periodField.i())
    {
      AppContext.tabFolder.k_(0);
      AppContext.missionTable.a();
      AppContext.missionTable.m(AppContext.missionTable.bd() - 1);
      AppContext.missionTable.bu();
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
