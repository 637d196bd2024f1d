/*
 * Maps Page Up and Page Down pressed without modifiers to previousDocument and nextDocument(false)
 * on the dialog. Presses with any modifier pass through. Exceptions from navigation are swallowed
 * before doit is cleared, so a failed move keeps the key's default handling.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class ShortcutKeyListener
  implements KeyListener
{
  private AddressHelper dialog;

  ShortcutKeyListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void keyPressed(KeyEvent event) {
    try {
      // Page Up without modifiers
      if ((event.stateMask == 0) && (event.keyCode == 16777221)) {
        this.dialog.previousDocument();
        event.doit = false;
      }
      // Page Down without modifiers
      if ((event.stateMask == 0) && (event.keyCode == 16777222)) {
        this.dialog.nextDocument(false);
        event.doit = false;
      }
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  public final void keyReleased(KeyEvent event)
  {
  }
}
