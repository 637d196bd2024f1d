package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

// Turns Return into a move to the next control
final class KeyGuard implements G
{
  private MonthReport wizard;


  KeyGuard(MonthReport wizard)
  {
    super();
    this.wizard = wizard;
  }

  
  public final void a(final F e)
  {
    // The focused control when the key event arrives.
    final f control = wizard.dialog.bz().t();
    // Push buttons, style bit 8, keep their own Return handling.
    if (control instanceof a_2 &&
        (((a_2) control).g() & 8) == 8)
    {
      // Leave Return as is on push buttons
      return;
    }

    // Only traversal detail 4 becomes a move to the next control; doit is cleared so nothing else
    // acts.
    if (e.e == 4)
    {
      control.q(16);
      e.d = false;
    }
  }
}
