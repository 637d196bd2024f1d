package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/**
 * Enables edit and delete only when editing is allowed and a row is selected.
 */
final class InsurerSelectionListener implements B
{
  private InsurerListDialog dialog;

  InsurerSelectionListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }

  // single click selection
  public void a(org.eclipse.swt.c.A event)
  {
  	// Stays -1 in read-only mode, so both buttons are disabled there.
  	int selectedIndex = -1;
    try
    {
    	if(AppContext.editingAllowed)
    	{
    		selectedIndex = this.dialog.insurerTable.bm();
    	}

      this.dialog.editButton.c(selectedIndex >= 0);
      this.dialog.deleteButton.c(selectedIndex >= 0);
    }
    catch (Exception ex)
    {
    	// do nothing
    }
  }

  // double click selection also presses the edit button
  public void b(org.eclipse.swt.c.A event)
  {
  	int selectedIndex = -1;
    try
    {
    	if(AppContext.editingAllowed)
    	{
    		selectedIndex = this.dialog.insurerTable.bm();
    	}

      this.dialog.editButton.c(selectedIndex >= 0);
      this.dialog.deleteButton.c(selectedIndex >= 0);

      o buttonEvent = new o();
      buttonEvent.b = this.dialog.editButton;

      // The edit action is fired only when the edit button is enabled, so read-only mode and an
      // empty selection do nothing.
      if(this.dialog.editButton.aN())
      {
        this.dialog.editButton.b(13, buttonEvent);
      }
    }
    catch (Exception ex)
    {
    	// do nothing
    }
  }
}
