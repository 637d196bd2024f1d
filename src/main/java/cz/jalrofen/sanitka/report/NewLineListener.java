/*
 * For an event whose detail is 4 and whose state bits under mask 0x0470000 equal exactly 0x40000,
 * replaces the current selection of an editable text field with a line break and moves the caret
 * past it, then cancels the event.
 */
package cz.jalrofen.sanitka.report;

final class NewLineListener
implements org.eclipse.swt.widgets.Listener {

  private org.eclipse.swt.widgets.Text textField;

  NewLineListener(final FormContext aform, final org.eclipse.swt.widgets.Text atextField) {
    super();
    textField = atextField;
  }

  @Override
  public final void handleEvent(final org.eclipse.swt.widgets.Event e) {
    final String source0;
    final String source;
    final String dummy;
    final String updated;
    final int idx;
    org.eclipse.swt.widgets.Text tf;
    org.eclipse.swt.graphics.Point s;

    if ((e.detail != 4) || ((e.stateMask & 0x0470000) != 0x40000)) {
      return;
    }
    tf = textField;
    if (!tf.getEditable()) {
      return;
    }

    // vlozi novy radek na misto vyberu
    source0 = tf.getText();
    dummy = "\n";

    s = tf.getSelection();
    // Selection x and y are start and end offsets, so the selected text is replaced; for example
    // "abc" with selection (1,2) becomes "a\nc" with idx 2, and with an empty selection the
    // newline is simply inserted.
    source = source0.substring(0, s.x)+dummy+source0.substring(s.y);
    tf.setText(source);
    idx = s.x+1;
    updated = tf.getText();
    // When the character after the inserted one is also a line break, for example when the widget
    // stores the break as \r\n, the caret moves one further so it lands after the whole break.
    if ((idx < updated.length()) && ((updated.charAt(idx) == '\r') || (updated.charAt(idx) == '\n'))) {
      tf.setSelection(idx+1, idx+1);
    } else {
      tf.setSelection(idx, idx);
    }

    // Clearing detail and doit stops the default handling, so the key does not act a second time.
    e.detail = 0;
    e.doit = false;
  }

}
