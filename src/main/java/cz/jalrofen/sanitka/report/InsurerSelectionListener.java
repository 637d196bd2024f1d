/*
 * Keeps the edit and delete buttons in step with the table selection. When AppContext.editable is
 * false the index stays -1, so both buttons stay disabled. A double click also sends a synthetic
 * Selection event to the edit button, which runs EditInsurerListener for that row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class InsurerSelectionListener implements SelectionListener
{
  private InsurerListDialog dialog;

  InsurerSelectionListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }

  // single click selection
  public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  	int selectedIndex = -1;
    try
    {
    	if(AppContext.editable)
    	{
    		selectedIndex = this.dialog.insurerTable.getSelectionIndex();
    	}

      this.dialog.editButton.setEnabled(selectedIndex >= 0);
      this.dialog.deleteButton.setEnabled(selectedIndex >= 0);
    }
    catch (Exception ex)
    {
    	// do nothing
    }
  }

  // double click selection also presses the edit button
  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  	int selectedIndex = -1;
    try
    {
    	if(AppContext.editable)
    	{
    		selectedIndex = this.dialog.insurerTable.getSelectionIndex();
    	}

      this.dialog.editButton.setEnabled(selectedIndex >= 0);
      this.dialog.deleteButton.setEnabled(selectedIndex >= 0);

      Event buttonEvent = new Event();
      buttonEvent.widget = this.dialog.editButton;

      // Firing only when the button is enabled means a double click does nothing in read-only mode
      // or with no selection.
      if(this.dialog.editButton.isEnabled())
      {
        this.dialog.editButton.notifyListeners(SWT.Selection, buttonEvent);
      }
    }
    catch (Exception ex)
    {
    	// do nothing
    }
  }
}
