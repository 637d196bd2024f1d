package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

//=================================================================================================
final class KeyNavigationListener implements TraverseListener {

//private fields ---------------------------------------------------------------------------------
private DatabaseConnectionDialog dialog;

//KeyNavigationListener ============================================================================
KeyNavigationListener( DatabaseConnectionDialog outer )
{ dialog = outer;
}

//methods: overriding and implementing -----------------------------------------------------------
//Enter presunie fokus na dalsie pole, v poli adresara potvrdi dialog
@Override
public final void keyTraversed( TraverseEvent e )
{ Control focus = dialog.shell.getDisplay().getFocusControl();

  // Push buttons keep their default Enter behaviour, so the listener leaves them alone.
  if (focus instanceof Button)
  { Button button = (Button)focus;

    if ((button.getStyle() & SWT.PUSH) == SWT.PUSH)
    { return;
    }
  } //if button
	if (e.detail == SWT.TRAVERSE_RETURN)
  { if (focus == dialog.pathField)
    { Event okEvent = new Event();
      // Enter in the path field fires OK as if it were clicked; focus then moves to the next
      // control unless OK has closed the dialog.
      okEvent.widget = dialog.okButton;
			dialog.okButton.notifyListeners( SWT.Selection, okEvent );
    }
	  if (!focus.isDisposed()) focus.traverse( SWT.TRAVERSE_TAB_NEXT );
		// The traversal is marked as handled here so the shell's default button does not react as
		// well.
		e.doit = false;
  } //if return
}

//==================================================================================================
}
//=================================================================================================
