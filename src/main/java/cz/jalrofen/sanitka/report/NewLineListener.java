package cz.jalrofen.sanitka.report;

/**
 * Turns the handled key combination into a newline typed into the field in place of the current
 * selection.
 */
final class NewLineListener
implements org.eclipse.swt.widgets.z {

  private org.eclipse.swt.widgets.S textField;

  NewLineListener(final FormContext aform, final org.eclipse.swt.widgets.S atextField) {
    super();
    textField = atextField;
  }

  @Override
  public final void a(final org.eclipse.swt.widgets.o e) {
    final String source0;
    final String source;
    final String dummy;
    final String updated;
    final int idx;
    org.eclipse.swt.widgets.S tf;
    org.eclipse.swt.d.t s;

    // Only this event type with exactly the one modifier bit set among the masked bits is handled;
    // anything else passes through.
    if ((e.d != 4) || ((e.r & 0x0470000) != 0x40000)) {
      return;
    }
    tf = textField;
    if (!tf.y()) {
      return;
    }

    // vlozi novy radek na misto vyberu
    source0 = tf.C();
    dummy = "\n";

    s = tf.B();
    source = source0.substring(0, s.a)+dummy+source0.substring(s.b);
    tf.b(source);
    // The caret goes after the inserted newline; if the field then holds another line break there,
    // it moves one further so it does not land between a CR and an LF.
    idx = s.a+1;
    updated = tf.C();
    if ((updated.charAt(idx) == '\r') || (updated.charAt(idx) == '\n')) {
      tf.av(idx+1, idx+1);
    } else {
      tf.av(idx, idx);
    }

    // Clearing the event consumes it, so the default handling does not add a second line break.
    e.d = 0;
    e.x = false;
  }

}
