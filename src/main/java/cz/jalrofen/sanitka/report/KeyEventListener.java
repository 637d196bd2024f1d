/*
 * Handles key presses on the code table: Ctrl+A selects every row and updates the connection
 * control's enabled state.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// key handler of the code table
final class KeyEventListener implements Listener
{
  private TransportCodeSeeder dialog = null;

  KeyEventListener(TransportCodeSeeder windowDialog)
  {
    dialog = windowDialog;
  }

// Ctrl+A selects all rows
  @Override
  public void handleEvent(Event e)
    {
      // stateMask is compared for equality, so the key combined with any further modifier does not
      // match.
      if ((e.stateMask == 262144)
      && ((e.keyCode == 'a') || (e.keyCode == 'A'))) {
        dialog.codeTable.selectAll();
        dialog.connection.setEnabled(dialog.codeTable.getSelectionCount() > 0);
      }
    }
}
