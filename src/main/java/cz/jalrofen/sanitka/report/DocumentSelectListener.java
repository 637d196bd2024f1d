/*
 * Switches the dialog to the document chosen in davkaList. The list index is mapped to a document
 * id through davkaIds, and only a positive id that differs from documentNumber triggers loadData.
 * When batchNumber is 0, the current data first goes through updateData; a FormException from that
 * call aborts the switch. Any other failure is shown in an error box titled with the document
 * number.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

final class DocumentSelectListener
  implements ModifyListener
{
  private AddressHelper dialog;

  DocumentSelectListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void modifyText(ModifyEvent event) {
    try {
      // list index, then the document id stored for it
      int selection = this.dialog.davkaList.getSelectionIndex();
      if (selection >= 0)
        selection = this.dialog.davkaIds[selection];
      if (selection > 0) {
        if (this.dialog.documentNumber != selection) {
          if (this.dialog.batchNumber == 0) this.dialog.updateData();
          this.dialog.documentNumber = selection;
          this.dialog.loadData();
        }
      }
    } catch (FormException formException) {
      return;
    }
    catch (Exception loadException)
    {
      MessageBox errorBox = new MessageBox(this.dialog.shell, 65569);
      errorBox.setText(new StringBuilder("Doklad #").append(this.dialog.documentNumber).toString());
      errorBox.setMessage(loadException.getMessage());
      errorBox.open();
    }
  }
}
