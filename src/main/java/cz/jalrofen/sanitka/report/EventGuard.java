package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

// Turns Return into a move to the next control; on a table with a selection
// it fires the default selection instead
final class EventGuard implements G
{
  private RouteDialog planner;


  EventGuard(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

  
  public final void a(final F e)
  {
    // The control that has focus at the moment the event arrives.
    final f control = planner.shell.bz().t();

    // Style bit 8 marks a push button; Return keeps its normal effect there.
    if (control instanceof a_2 &&
        (((a_2) control).g() & 8) == 8)
    {
      // Leave Return as is on push buttons
      return;
    }

    // Only traversal detail 4 is handled; all other traversals pass through unchanged.
    if (e.e == 4)
    {
      // A table with a selected row gets event type 14 sent instead, and focus stays in place.
      if (control instanceof O &&
          ((O) control).bm() >= 0)
      {
        final O table = (O) control;
        final o event = new o();
        event.b = table;
        table.b(14, event);
        return;
      }

      // Moves focus on with traversal 16 and clears the event's doit flag so Return does nothing
      // else.
      control.q(16);
      e.d = false;
    }
  }
}
