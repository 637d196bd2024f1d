package cz.jalrofen.sanitka.report;

/**
 * Shows the value stored for the selected insurer row in the note label.
 */
final class ValueSelectionListener implements org.eclipse.swt.c.r {

      private PersonDialog owner = null;

      ValueSelectionListener(PersonDialog owner) {
          this.owner = owner;
      }

	@Override
 public final void a(org.eclipse.swt.c.q event) {
          String number = null;

          try {
              // Any failure to read the row leaves number null, which shows as an empty label.
              number = (String) owner.insurerTable.f(owner.insurerTable.l_());
          }
          catch (Exception e) {
          }

          owner.insurerNoteLabel.a(number != null ? number : "");
      }
}
