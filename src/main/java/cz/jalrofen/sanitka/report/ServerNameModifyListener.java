/*
 * Keeps the dialog's OK button enabled exactly while the server field holds at least one
 * character, checked on each text change.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

//=================================================================================================
final class ServerNameModifyListener implements ModifyListener {

//private fields ---------------------------------------------------------------------------------
private DatabaseConnectionDialog dialog;

//ServerNameModifyListener =========================================================================
ServerNameModifyListener( DatabaseConnectionDialog outer )
{ dialog = outer;
}

//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void modifyText( ModifyEvent e )
{ boolean enabled = (dialog.serverField.getText().length() > 0);

	// setEnabled is called only when the state changes; typing a second character into an already
	// non-empty field does nothing.
	if (enabled != dialog.okButton.getEnabled())
	{ dialog.okButton.setEnabled( enabled );
	}
}

//==================================================================================================
}
//=================================================================================================
