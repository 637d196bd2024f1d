/*
 * Closes the insurer dialog's shell without saving; saved stays 0, so InsurerEditDialog.open
 * returns 0 once its event loop sees the shell disposed.
 */
package cz.jalrofen.sanitka.report;

final class CancelInsurerListener implements org.eclipse.swt.events.SelectionListener {

      private InsurerEditDialog owner = null;

      CancelInsurerListener(InsurerEditDialog owner) {
          this.owner = owner;
      }

      public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        owner.shell.close();
      }

      public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
      }
}
