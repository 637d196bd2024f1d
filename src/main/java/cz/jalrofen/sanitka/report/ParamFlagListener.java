/*
 * Stores the internal-records checkbox state on the AreaReport, sets its failed field to 1, and
 * closes the dialog. If reading fails, it clears the document and shows an error instead.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class ParamFlagListener implements org.eclipse.swt.events.SelectionListener
{
	
	private AreaReport owner;
	
	private org.eclipse.swt.widgets.Button checkBox;

ParamFlagListener( AreaReport parent, org.eclipse.swt.widgets.Button box )
{
	this.owner = parent;
	this.checkBox = box;
}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		this.owner.includeInternal = this.checkBox.getSelection();
		this.owner.failed = 1;
	}
	catch( Exception e )
	{
		this.owner.document = null;
		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox( this.owner.dialog, 65569 );
		dialog.setText( AppInfo.getAppName());
		dialog.setMessage( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.open();
	}	
	this.owner.dialog.close();
}

public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
