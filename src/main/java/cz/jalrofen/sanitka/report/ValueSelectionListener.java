/*
 * Whenever the insurer table's text changes, shows in insurerNoteLabel the data stored on that
 * widget under the current text as key. It shows an empty string when no such data exists or the
 * lookup fails.
 */
package cz.jalrofen.sanitka.report;

final class ValueSelectionListener implements org.eclipse.swt.events.ModifyListener {

      private PersonDialog owner = null;

      ValueSelectionListener(PersonDialog owner) {
          this.owner = owner;
      }

	@Override
 public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
          String number = null;

          try {
              number = (String) owner.insurerTable.getData(owner.insurerTable.getText());
          }
          catch (Exception e) {
          }

          owner.insurerNoteLabel.setText(number != null ? number : "");
      }
}
