package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Zjednoduseny listener pro klavesy. Pri stisku klavesy Delete bez modifikatoru
 * vyvola vyber tlacitka pro odebrani.
 */
final class MenuEventAdapter extends KeyAdapter {
  private FileInfoDialog dialog;
  MenuEventAdapter(FileInfoDialog owner) {
    super();
    dialog = owner;
  }
  /**
   * Fires only for Delete (SWT.DEL) with no modifier bits set; any other key, or Delete with a
   * modifier held, falls through with no effect.
   */
  public final void keyReleased(KeyEvent event) {
    if (event.stateMask == 0 && event.keyCode == SWT.DEL) {
      Event selectionEvent = new Event();
      selectionEvent.widget = dialog.removeUserButton;
      // The remove button is only notified when its check returns true, so a Delete press on an
      // inactive button does nothing.
      if (dialog.removeUserButton.isEnabled()) { dialog.removeUserButton.notifyListeners(SWT.Selection, selectionEvent); }
    }
  }
  public final void keyPressed(KeyEvent event) {
    // nic se nestane
  }
}
