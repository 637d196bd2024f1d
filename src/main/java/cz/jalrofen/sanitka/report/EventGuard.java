package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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

    // Return keeps its normal effect on a push button.
    if (control instanceof Button &&
        (((Button) control).getStyle() & SWT.PUSH) == SWT.PUSH)
    {
      // Leave Return as is on push buttons
      return;
    }

    // Only the Return traversal is handled; all other traversals pass through unchanged.
    if (e.detail == SWT.TRAVERSE_RETURN)
    {
      // A table with a selected row gets a default selection event instead, and focus stays in place.
      if (control instanceof Table &&
          ((Table) control).getSelectionIndex() >= 0)
      {
        final Table table = (Table) control;
        final Event event = new Event();
        event.widget = table;
        table.notifyListeners(SWT.DefaultSelection, event);
        return;
      }

      // Moves focus to the next control and clears the event's doit flag so Return does nothing
      // else.
      control.traverse(SWT.TRAVERSE_TAB_NEXT);
      e.doit = false;
    }
  }
}
