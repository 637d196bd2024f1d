/*
 * Confirms the month report dialog: the first three characters of the page combo's text become the
 * suffix, a selection index of 0 or below forces an empty suffix, mode becomes 1, and the dialog
 * is closed whether or not this succeeds.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class InputValidator implements SelectionListener
{
  private MonthReport wizard;


	InputValidator(MonthReport wizard)
	{
		super();
    this.wizard = wizard;
	}


  public final void widgetSelected(final SelectionEvent e2)
  {
    try
    {
      // Text shorter than three characters throws here, so the catch nulls the document and mode
      // is left unset.
      wizard.suffix = wizard.pageCombo.getText().substring(0, 3);
      
      if (wizard.pageCombo.getSelectionIndex() <= 0)
      {
        wizard.suffix = "";
      }

      wizard.mode = 1;
    }
    catch (final Exception error)
    {
      wizard.document = null;
      final MessageBox msgbox = new MessageBox(wizard.dialog, 65569);
      msgbox.setText(AppInfo.getAppName());
      msgbox.setMessage("Došlo k chybě:\n\n" + error.getMessage());
      msgbox.open();
    }

    wizard.dialog.close();
  }


	public final void widgetDefaultSelected(final SelectionEvent e)
	{
		// Empty
  }
}
