package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

final class InputValidator implements B
{
  private MonthReport wizard;


	InputValidator(MonthReport wizard)
	{
		super();
    this.wizard = wizard;
	}


  public final void a(final A e2)
  {
    try
    {
      // Keeps the first three characters of the combo text; text shorter than three throws into
      // the error branch.
      wizard.suffix = wizard.pageCombo.C_().substring(0, 3);
      
      // Selection index zero or none clears the suffix.
      if (wizard.pageCombo.C() <= 0)
      {
        wizard.suffix = "";
      }

      // Mode 1 is set only when reading the combo succeeded.
      wizard.mode = 1;
    }
    catch (final Exception error)
    {
      // On error the document is dropped and the message shown.
      wizard.document = null;
      final C msgbox = new C(wizard.dialog, 65569);
      msgbox.b(AppInfo.getAppName());
      msgbox.a("Došlo k chybě:\n\n" + error.getMessage());
      msgbox.b();
    }

    // bk() is called on the dialog after both success and failure.
    wizard.dialog.bk();
  }


	public final void b(final A e)
	{
		// Empty
  }
}
