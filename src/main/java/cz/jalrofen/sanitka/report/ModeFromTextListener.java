package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class ModeFromTextListener implements B
{
	private VehicleLogWindow form;
	
	ModeFromTextListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(A e)
	{
		// The widget's data must be a numeric String; a non-numeric value throws
		// NumberFormatException and null throws ClassCastException-free NumberFormatException.
		this.form.switchMode(Integer.parseInt((String) e.g.by()));
	}
	
	@Override
	public final void b(A e) { }
}
