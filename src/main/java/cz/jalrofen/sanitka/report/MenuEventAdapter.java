package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.l;
import org.eclipse.swt.c.m;
import org.eclipse.swt.widgets.o;

/**
 * Zjednoduseny listener pro klavesy. Pri stisku klavesy Delete bez modifikatoru
 * vyvola vyber tlacitka pro odebrani.
 */
final class MenuEventAdapter extends l {
  private FileInfoDialog dialog;
  MenuEventAdapter(FileInfoDialog owner) {
    super();
    dialog = owner;
  }
  /**
   * Fires only for key code 127 with no modifier bits set; any other key, or Delete with a
   * modifier held, falls through with no effect.
   */
  public final void b(m event) {
    if (event.c == 0 && event.b == 127) {
      o user_menu = new o();
      user_menu.b = dialog.removeButton;
      // The remove button is only notified when its check returns true, so a Delete press on an
      // inactive button does nothing.
      if (dialog.removeButton.aN()) { dialog.removeButton.b(13, user_menu); }
    }
  }
  public final void a(m event) {
    // nic se nestane
  }
}
