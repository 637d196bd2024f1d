/*
 * Copies the text chosen in a DataControl into the bound item and into the static
 * AddressHelper.companyIcp. It then marks both the state and the controller dirty, sets counter,
 * refreshes the sheet and returns focus to the choice.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.DataControl;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class SpecialtyChangeListener
  implements ModifyListener
{
  private ItemTree item;
  private DataControl choice;
  private FormContext state;

  SpecialtyChangeListener(FormContext state, ItemTree item, DataControl choice)
  {
    this.state = state;
    this.item = item;
    this.choice = choice;
  }

  @Override
  public final void modifyText(ModifyEvent event)
  {
    AddressHelper.companyIcp = this.item.getItem("text").stringValue = this.choice.getText();
    // For transportType 2 to 5, the specialtyItems entry at the choice's selection index also goes
    // into ODBORNOST and the static defaultSpecialty. If that lookup fails, for example with index
    // -1 when nothing is selected, both stay unchanged.
    if ((this.state.form.transportType == 2) || (this.state.form.transportType == 3) || (this.state.form.transportType == 4) || (this.state.form.transportType == 5)) try {
        AddressHelper.defaultSpecialty = ReportDocument.findByName(this.state.form.itemTree, "ODBORNOST").getItem("text").stringValue = ((String)this.state.form.specialtyItems.get(this.choice.getSelectionIndex()));
      } catch (Exception ignored) {
      }
    this.state.dirty = true;
    this.state.form.controller.dirty = true;
    this.state.form.counter = 1;
    this.state.form.controller.refreshSheet();
    this.choice.setFocus();
  }
}
