package cz.jalrofen.sanitka.report;

final class TripleRadioResetListener implements org.eclipse.swt.c.B
{

	private org.eclipse.swt.widgets.a_2 tlacitkoRadio;
	private org.eclipse.swt.widgets.a_2 tlacitkoRadio2;
	private org.eclipse.swt.widgets.a_2 tlacitkoRadio3;

TripleRadioResetListener( IcpReport parent, org.eclipse.swt.widgets.a_2 radio1, org.eclipse.swt.widgets.a_2 radio2, org.eclipse.swt.widgets.a_2 radio3 )
{
	this.tlacitkoRadio = radio1;
	this.tlacitkoRadio2 = radio2;
	this.tlacitkoRadio3 = radio3;
}

public final void a( org.eclipse.swt.c.A event )
{
	// This does the same as the select listener: the first radio is turned on and the other two
	// are cleared.
	tlacitkoRadio.g( true );
	tlacitkoRadio2.g( false );
	tlacitkoRadio3.g( false );
}

public final void b( org.eclipse.swt.c.A event ) {}

}
