package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

// Turns Return into a move to the next control; on a table with a selection
// it fires the default selection instead
final class EventGuard implements TraverseListener
{
  private RouteDialog planner;


  EventGuard(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

  
  public final void keyTraversed(final TraverseEvent e)
  {
    // The control that has focus at the moment the event arrives.
    final Control control = planner.shell.getDisplay().getFocusControl();

    // Style bit 8 marks a push button; Return keeps its normal effect there.
    if (control instanceof Button &&
        (((Button) control).getStyle() & 8) == 8)
    {
      // Leave Return as is on push buttons
      return;
    }

    // Only traversal detail 4 is handled; all other traversals pass through unchanged.
    if (e.detail == 4)
    {
      // A table with a selected row gets event type 14 sent instead, and focus stays in place.
      if (control instanceof Table &&
          ((Table) control).getSelectionIndex() >= 0)
      {
        final Table table = (Table) control;
        final Event event = new Event();
        event.widget = table;
        table.notifyListeners(14, event);
        return;
      }

      // Moves focus on with traversal 16 and clears the event's doit flag so Return does nothing
      // else.
      control.traverse(16);
      e.doit = false;
    }
  }
}
