package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
		Control focus = owner.dialogShell.getDisplay().getFocusControl();
		
		// If the focused control has style bit 8 set, the key is left to that control.
		if ((focus instanceof Button)  &&  (((Button) focus).getStyle() & 8) == 8)
			return;

		// Event code 4 jumps focus to a fixed next field and consumes the key.
		if (focus == owner.ordererText  &&  event.detail == 4)
		{
			owner.insurerTable.setFocus();
			event.doit = false;
			return;
		}
				
		if (focus == owner.birthNumberTable  &&  event.detail == 4)
		{
			owner.insurerTable.setFocus();
			event.doit = false;
			return;
		}
		
		if (focus == owner.insurerTable  &&  event.detail == 4)
		{
			owner.personTypeCombo.setFocus();
			event.doit = false;
			return;
		}

		// Here the key fires the known-address button but is not consumed, so the generic step
		// below still runs.
		if (focus == owner.specialtyTable  &&  event.detail == 4)
		{
			Event on = new Event();
			
			on.widget = owner.fromKnownAddressButton;
			owner.fromKnownAddressButton.notifyListeners(13, on);
		}
		
		if (focus == owner.fromDetailText  &&  event.detail == 4)
		{
			Event on = new Event();
			
			on.widget = owner.toKnownAddressButton;
			owner.toKnownAddressButton.notifyListeners(13, on);
		}

		if (focus == owner.returnMinuteText  &&  event.detail == 4)
		{
			owner.noteText.setFocus();
			event.doit = false;
			return;
		}
		
		// Only when no row is selected yet, the typed surname is looked up and the first matching
		// person is selected.
		if (focus == owner.surnameTable  &&  owner.selectedIndex < 0  &&  event.detail == 4)
		{
			String icpValue = null;

			try
			{
				String enteredSurname = owner.surnameTable.getText();

				PreparedStatement s = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (PRIJMENI = ?);");
				s.setString(1, enteredSurname);
				ResultSet rs = s.executeQuery();

				// Only the first matching row is used; with duplicate surnames the others are
				// ignored.
				if (rs.next())
					icpValue = rs.getString("ID");
				
				rs.close();
				s.close();
			
				// A selection event is fired so the usual load handler fills the dialog.
				if (icpValue != null  &&  icpValue.length() > 0)
					for (int i = 0; i < owner.icpKeys.length; i++)
						if (icpValue.equals(owner.icpKeys[i]))
						{
							owner.surnameTable.select(i);
							Event on = new Event();
						
							on.widget = owner.surnameTable;
							owner.surnameTable.notifyListeners(13, on);
							break;
						}
			}
			catch (Exception e)
			{
				// empty
			}
		}
		
		// Any code-4 key not handled above moves focus with q(16) and is consumed.
		if (event.detail == 4)
		{
			focus.traverse(16);
			event.doit = false;
		}
	}
}
