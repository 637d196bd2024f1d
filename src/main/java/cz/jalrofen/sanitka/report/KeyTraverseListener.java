/*
 * Handles Return in a text field. Unless the transport code rules it out, it moves the editor to
 * the supDne item, puts focus on pageButton and cancels the traversal.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Control;

final class KeyTraverseListener
  implements TraverseListener
{
  private int index;
  private Text widget;
  private FormContext state;

  KeyTraverseListener(FormContext state, int index, Text widget)
  {
    this.state = state;
    this.index = index;
    this.widget = widget;
  }

  @Override
  public final void keyTraversed(TraverseEvent event)
  {
    // only the Return traversal is handled
    if (event.detail != 4) return;
    Control focused = this.state.form.controller.getDisplay().getFocusControl();

    String code = null;
    try {
      // An index above 1 selects a numbered item, so index 2 reads KOD_DOPRAVY2, while 0 and 1
      // both read KOD_DOPRAVY. A failed lookup leaves code null, which becomes empty below.
      ItemTree codeItem = ReportDocument.findByName(this.state.form.itemTree, new StringBuilder("KOD_DOPRAVY").append(this.index > 1 ? String.valueOf(this.index) : "").toString());
      code = ((ItemTree)codeItem).getItem("text").stringValue;
    }
    catch (Exception ignored)
    {
    }

    if (code == null) code = "";
    // Code 60, or any two-character code when hasSecondaryTransport is true, returns without
    // setting doit, so Return keeps its default traversal.
    if ((((String)code).equals("60")) || ((this.state.form.hasSecondaryTransport()) && (((String)code).length() == 2)))
    {
      return;
    }
    // The jump happens only while this widget has focus and transportType is 3.
    if ((focused != this.widget) || (this.state.form.transportType != 3)) return;
    this.state.form.controller.hideEditor();
    this.state.form.controller.selectedControl = ReportDocument.findByName(this.state.form.itemTree, "supDne");
    this.state.form.controller.showEditor();
    this.state.form.pageButton.setFocus();
    event.doit = false;
  }
}
