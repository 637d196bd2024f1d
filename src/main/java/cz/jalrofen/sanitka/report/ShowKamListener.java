/*
 * On key release in the distance field, sets the KAM_HRADIZP value to 1 and refreshes the
 * controller's sheet, but only for modes below 2 and only while the field is editable.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

final class ShowKamListener extends KeyAdapter
{
	private int mode;
	private Text distanceField;
	private FormContext editor;
	
	ShowKamListener(FormContext editor, int mode, Text distanceField)
	{
		super();
		this.editor = editor;
		this.mode = mode;
		this.distanceField = distanceField;
	}

	@Override
	public final void keyPressed(KeyEvent e) { }
	
	@Override
	public final void keyReleased(KeyEvent e)
	{
		try
		{
			if ((mode < 2) && distanceField.getEditable())
			{
				// The sheet is refreshed only when the value actually changes, so further
				// keystrokes cost nothing; a missing item is swallowed by the catch.
				if (ReportDocument.findByName(editor.form.itemTree,
						"KAM_HRADIZP").getItem("value").intValue != 1)
				{
					ReportDocument.findByName(editor.form.itemTree,
							"KAM_HRADIZP").getItem("value").intValue = 1;
					editor.form.controller.refreshSheet();
				}
			}
		} 
		catch (Exception ex)
		{
			// ignored
		}
	}
}
