package cz.jalrofen.sanitka.report;

final class TripleRadioSelectListener implements org.eclipse.swt.c.B
{

	private org.eclipse.swt.widgets.a_2 tlacitkoRadio;
	private org.eclipse.swt.widgets.a_2 tlacitkoRadio2;
	private org.eclipse.swt.widgets.a_2 tlacitkoRadio3;

TripleRadioSelectListener( IcpReport parent, org.eclipse.swt.widgets.a_2 radio1, org.eclipse.swt.widgets.a_2 radio2, org.eclipse.swt.widgets.a_2 radio3 )
{
	this.tlacitkoRadio = radio1;
	this.tlacitkoRadio2 = radio2;
	this.tlacitkoRadio3 = radio3;
}

public final void a( org.eclipse.swt.c.A event )
{
	// The first radio passed in becomes selected and the other two are cleared, so exactly one of
	// the three stays on.
	tlacitkoRadio.g( true );
	tlacitkoRadio2.g( false );
	tlacitkoRadio3.g( false );
}

public final void b( org.eclipse.swt.c.A event ) {}

}
