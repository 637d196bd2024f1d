/*
 * On a period selection, parses the MM/YY period text into AppContext.year and a zero-based month.
 * In correction mode it prepares the batch and applies the period when batchStatus is 0. It then
 * clears the search, reloads codes, period, persons, transports and users, and sets which edit
 * fields are enabled. When the period field has focus, it moves to the first tab and selects the
 * table's last row.
 */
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
      AppContext.year = 2000 + Integer.parseInt(AppContext.periodField.getText().substring(3));
      // Short or non-numeric text throws and is ignored. If the month part fails, the year is
      // already updated while the month keeps its old value.
      AppContext.month = Integer.parseInt(AppContext.periodField.getText().substring(0, 2)) - 1;
      if (AppContext.correction)
      {
        AppContext.prepareBatch();
        // batchStatus is read after prepareBatch has refreshed it, so the period is applied only
        // when no batch was found.
        if (AppContext.batchStatus == 0)
          AppContext.applyPeriod(AppContext.year, AppContext.month);
      }
    }
    catch (Exception ex)
    {
    }
    // This block is separate so the reloads run even when parsing failed.
    try
    {
      AppContext.searchActive = false;
      AppContext.transportTable.deselectAll();
      AppContext.reloadCodes();
      AppContext.refreshPeriod();
      AppContext.reloadPersons();
      AppContext.reloadTransports();
      AppContext.reloadUsers();
      if (AppContext.houseNumberField != null)
      {
        AppContext.houseNumberField.setEnabled(AppContext.correction);
      }
      if (AppContext.residence4YField != null)
      {
        AppContext.residence4YField.setEnabled(AppContext.correction);
      }
      if (AppContext.residence5IdField != null)
      {
        AppContext.residence5IdField.setEnabled(AppContext.correction);
      }
      if (AppContext.residence5StreetField != null)
      {
        AppContext.residence5StreetField.setEnabled(AppContext.correction);
      }
      // With a negative year, both fields are disabled whatever the batch status.
      if (AppContext.year < 0)
      {
        if (AppContext.orientationField != null)
        {
          AppContext.orientationField.setEnabled(false);
        }
        if (AppContext.residence4XField != null)
        {
          AppContext.residence4XField.setEnabled(false);
        }
      }
      else
      {
        // batchStatus is only refreshed above in correction mode; otherwise the value from an
        // earlier call decides here.
        if (AppContext.batchStatus == 0)
        {
          if (AppContext.orientationField != null)
          {
            AppContext.orientationField.setEnabled(false);
          }
          if (AppContext.residence4XField != null)
          {
            AppContext.residence4XField.setEnabled(false);
          }
        }
        else
        {
          if (AppContext.orientationField != null)
          {
            AppContext.orientationField.setEnabled(AppContext.correction);
          }
          if (AppContext.residence4XField != null)
          {
            AppContext.residence4XField.setEnabled(AppContext.correction);
          }
          // The notice appears whenever batchStatus is non-zero, even outside correction mode,
          // where the two fields stay disabled.
          org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(
              AppContext.mainShell, 65570);
          mb.setText("Sanitka.info");
          mb.setMessage((new StringBuilder().append("Pro období ").append(AppContext.periodField.getText()).append(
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
    // This runs only when the change was made with the period field focused, so selections from
    // elsewhere keep the current tab.
    if (AppContext.periodField.isFocusControl())
    {
      AppContext.tabFolder.setSelection(0);
      AppContext.transportTable.setFocus();
      AppContext.transportTable.select(AppContext.transportTable.getItemCount() - 1);
      AppContext.transportTable.showSelection();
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
