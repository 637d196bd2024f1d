package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

final class SearchPersonListener implements G
{
	private DispatchDialog owner;
	
	SearchPersonListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(F event)
	{
		f focus = owner.dialogShell.bz().t();
		
		// If the focused control has style bit 8 set, the key is left to that control.
		if ((focus instanceof a_2)  &&  (((a_2) focus).g() & 8) == 8)
			return;

		// Event code 4 jumps focus to a fixed next field and consumes the key.
		if (focus == owner.ordererText  &&  event.e == 4)
		{
			owner.insurerTable.a();
			event.d = false;
			return;
		}
				
		if (focus == owner.birthNumberTable  &&  event.e == 4)
		{
			owner.insurerTable.a();
			event.d = false;
			return;
		}
		
		if (focus == owner.insurerTable  &&  event.e == 4)
		{
			owner.personTypeCombo.a();
			event.d = false;
			return;
		}

		// Here the key fires the known-address button but is not consumed, so the generic step
		// below still runs.
		if (focus == owner.specialtyTable  &&  event.e == 4)
		{
			o on = new o();
			
			on.b = owner.fromKnownAddressButton;
			owner.fromKnownAddressButton.b(13, on);
		}
		
		if (focus == owner.fromDetailText  &&  event.e == 4)
		{
			o on = new o();
			
			on.b = owner.toKnownAddressButton;
			owner.toKnownAddressButton.b(13, on);
		}

		if (focus == owner.returnMinuteText  &&  event.e == 4)
		{
			owner.noteText.a();
			event.d = false;
			return;
		}
		
		// Only when no row is selected yet, the typed surname is looked up and the first matching
		// person is selected.
		if (focus == owner.surnameTable  &&  owner.selectedIndex < 0  &&  event.e == 4)
		{
			String icpValue = null;

			try
			{
				String enteredSurname = owner.surnameTable.l_();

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
							owner.surnameTable.b(i);
							o on = new o();
						
							on.b = owner.surnameTable;
							owner.surnameTable.b(13, on);
							break;
						}
			}
			catch (Exception e)
			{
				// empty
			}
		}
		
		// Any code-4 key not handled above moves focus with q(16) and is consumed.
		if (event.e == 4)
		{
			focus.q(16);
			event.d = false;
		}
	}
}
