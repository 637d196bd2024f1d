/*
 * Keeps one of the form's seven distance values in step with its text field. mode picks the slot:
 * 2 to 7 map directly, and any other value uses distance1. Each edit while the context is visible
 * parses the text, stores the value, writes its rounded integer into the editor model's "text"
 * property and marks the context and controller dirty.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

final class FormDistanceFieldListener
  implements ModifyListener
{
  private FormContext state;
  private int mode;

  FormDistanceFieldListener(FormContext state, int mode)
  {
    this.state = state;
    this.mode = mode;
  }

  @Override
  public final void modifyText(ModifyEvent event)
  {
    // While the context is not visible, edits neither store a value nor mark anything dirty.
    if (!this.state.visible) return;
    Text field = (Text)event.widget;
    double value = 0.0D;
    try {
      // Text that does not parse, such as empty text or "12,5" with a comma, leaves value at 0.
      value = Double.parseDouble(field.getText()); } catch (Exception ignored) {
    }
    switch (this.mode) {
    case 2:
      this.state.form.distance2 = value;
      break;
    case 3:
      this.state.form.distance3 = value;
      break;
    case 4:
      this.state.form.distance4 = value;
      break;
    case 5:
      this.state.form.distance5 = value;
      break;
    case 6:
      this.state.form.distance6 = value;
      break;
    case 7:
      this.state.form.distance7 = value;
      break;
    // mode 1 and any mode outside 2 to 7 both land here.
    default:
      this.state.form.distance1 = value;
    }

    // Adding 0.5 before truncating rounds halves up for non-negative values: 12.5 gives "13", 12.4
    // gives "12".
    ReportDocument.setStringProperty(this.state.form.controller.editor.model, "text", String.valueOf((int)(value + 0.5D)));
    FormWindow.supportsEditing();
    this.state.dirty = true;
    this.state.form.controller.dirty = true;
  }
}
