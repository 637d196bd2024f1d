/*
 * Turns the Return key into form navigation for the dialog, based on whichever control currently
 * has focus. It moves focus to a fixed next field, fires a known-address button as if it were
 * clicked, or looks up a typed surname; otherwise it tabs forward. A push button keeps Return for
 * itself, and every other Return ends with doit set to false.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class SearchPersonListener implements TraverseListener
{
	private DispatchDialog owner;
	
	SearchPersonListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void keyTraversed(TraverseEvent event)
	{
		// Focus is read from the display rather than from the event, so the listener acts on
		// whichever control holds focus.
		Control focus = owner.dialogShell.getDisplay().getFocusControl();
		
		// If the focused control is a push button (SWT.PUSH), the key is left to that control.
		if ((focus instanceof Button)  &&  (((Button) focus).getStyle() & SWT.PUSH) == SWT.PUSH)
			return;

		// The Return traversal jumps focus to a fixed next field and consumes the key.
		if (focus == owner.ordererText  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			owner.insurerTable.setFocus();
			event.doit = false;
			return;
		}
				
		if (focus == owner.birthNumberTable  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			owner.insurerTable.setFocus();
			event.doit = false;
			return;
		}
		
		if (focus == owner.insurerTable  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			owner.personTypeCombo.setFocus();
			event.doit = false;
			return;
		}

		if (focus == owner.specialtyTable  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			// There is no return here: after the button's listeners run, control falls through to
			// the final tab-next step.
			Event selectionEvent = new Event();
			
			// The widget is set so that listeners reading event.widget, such as PlaceMenuListener
			// casting it to a Button, receive the button.
			selectionEvent.widget = owner.fromKnownAddressButton;
			owner.fromKnownAddressButton.notifyListeners(SWT.Selection, selectionEvent);
		}
		
		if (focus == owner.fromDetailText  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			Event selectionEvent = new Event();
			
			selectionEvent.widget = owner.toKnownAddressButton;
			owner.toKnownAddressButton.notifyListeners(SWT.Selection, selectionEvent);
		}

		if (focus == owner.returnMinuteText  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			owner.noteText.setFocus();
			event.doit = false;
			return;
		}
		
		// The surname lookup runs only while no row is marked as loaded, that is, while
		// selectedIndex is below 0.
		if (focus == owner.surnameTable  &&  owner.selectedIndex < 0  &&  event.detail == SWT.TRAVERSE_RETURN)
		{
			String icpValue = null;

			try
			{
				String enteredSurname = owner.surnameTable.getText();

				PreparedStatement statement = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (PRIJMENI = ?);");
				statement.setString(1, enteredSurname);
				ResultSet rs = statement.executeQuery();

				// Only the first LIDE row with that PRIJMENI is used, and its ID is then searched
				// for in icpKeys to find the table row.
				if (rs.next())
					icpValue = rs.getString("ID");
				
				rs.close();
				statement.close();
			
				if (icpValue != null  &&  icpValue.length() > 0)
					for (int i = 0; i < owner.icpKeys.length; i++)
						if (icpValue.equals(owner.icpKeys[i]))
						{
							owner.surnameTable.select(i);
							Event selectionEvent = new Event();
						
							selectionEvent.widget = owner.surnameTable;
							// SWT's select does not send a Selection event, so the listeners are
							// notified explicitly to load the person.
							owner.surnameTable.notifyListeners(SWT.Selection, selectionEvent);
							break;
						}
			}
			catch (Exception e)
			{
				// empty
			}
		}
		
		// Any Return traversal not handled above moves focus to the next tab item and is consumed.
		if (event.detail == SWT.TRAVERSE_RETURN)
		{
			focus.traverse(SWT.TRAVERSE_TAB_NEXT);
			event.doit = false;
		}
	}
}
