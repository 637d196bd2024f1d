package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

final class RemoveSelectedListener implements B
{
	private VehicleLogWindow form;
	
	RemoveSelectedListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(A ev)
	{
		try
		{                             
			// A negative index means nothing is selected, so there is nothing to remove.
			int selection = form.transportTable.bm();
			if (selection < 0) return;
			// The row is removed from the table before editTransport runs with the same index.
			form.transportTable.c(form.transportTable.h(selection));
			form.editTransport(selection);
		}
		catch (Exception ex)
		{
			// APPLICATION_MODAL | OK | ICON_ERROR
			C msg = new C(form.shell, 65569);
			msg.b(AppInfo.getAppName());
			// A nested try keeps the error box usable if setting the exception message fails, for
			// example on a null message.
			try
			{
				msg.a(ex.getMessage());
			}
			catch (Exception ex2)
			{
				msg.a("Unknown error.");
			}
			msg.b();
		}
	}

	@Override
	public final void b(A ev) { }
	
}
