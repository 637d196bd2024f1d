package cz.jalrofen.sanitka.report;

/**
 * Closes the dialog without saving, so open() returns 0.
 */
final class CancelInsurerListener implements org.eclipse.swt.c.B {

      private InsurerEditDialog owner = null;

      CancelInsurerListener(InsurerEditDialog owner) {
          this.owner = owner;
      }

      public final void a(org.eclipse.swt.c.A event) {
        owner.shell.bk();
      }

      public final void b(org.eclipse.swt.c.A event) {
      }
}
