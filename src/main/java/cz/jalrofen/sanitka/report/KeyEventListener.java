package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

// key handler of the code table
final class KeyEventListener implements z
{
  private TransportCodeSeeder dialog = null;

  KeyEventListener(TransportCodeSeeder windowDialog)
  {
    dialog = windowDialog;
  }

// Ctrl+A selects all rows
  @Override
  public void a(o e)
    {
      if ((e.r == 262144)
      && ((e.p == 'a') || (e.p == 'A'))) {
        dialog.codeTable.bs();
        dialog.connection.c(dialog.codeTable.bl() > 0);
      }
    }
}
