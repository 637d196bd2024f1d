/*
 * Whichever widget triggers it, this forces the first of three radio buttons on and the other two
 * off, so exactly that choice is shown. It keeps only the three buttons and not the IcpReport.
 */
package cz.jalrofen.sanitka.report;

final class TripleRadioResetListener implements org.eclipse.swt.events.SelectionListener
{

	private org.eclipse.swt.widgets.Button tlacitkoRadio;
	private org.eclipse.swt.widgets.Button tlacitkoRadio2;
	private org.eclipse.swt.widgets.Button tlacitkoRadio3;

TripleRadioResetListener( IcpReport parent, org.eclipse.swt.widgets.Button radio1, org.eclipse.swt.widgets.Button radio2, org.eclipse.swt.widgets.Button radio3 )
{
	this.tlacitkoRadio = radio1;
	this.tlacitkoRadio2 = radio2;
	this.tlacitkoRadio3 = radio3;
}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	tlacitkoRadio.setSelection( true );
	tlacitkoRadio2.setSelection( false );
	tlacitkoRadio3.setSelection( false );
}

public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
