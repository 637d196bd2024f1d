package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import org.eclipse.swt.c.l;
import org.eclipse.swt.c.m;
import org.eclipse.swt.widgets.S;

final class ShowKamListener extends l
{
	private int mode;
	private S distanceField;
	private FormContext editor;
	
	ShowKamListener(FormContext editor, int mode, S distanceField)
	{
		super();
		this.editor = editor;
		this.mode = mode;
		this.distanceField = distanceField;
	}

	@Override
	public final void a(m e) { }
	
	@Override
	public final void b(m e)
	{
		try
		{
			// Only modes below 2 apply this, and only when the distance field reports true from
			// y().
			if ((mode < 2) && distanceField.y())
			{
				// Refreshes only when the value changes, avoiding redundant redraws.
				if (ReportDocument.findByName(editor.form.reportItems,
						"KAM_HRADIZP").getProperty("value").intValue != 1)
				{
					ReportDocument.findByName(editor.form.reportItems,
							"KAM_HRADIZP").getProperty("value").intValue = 1;
					editor.form.controller.refresh();
				}
			}
		} 
		catch (Exception ex)
		{
			// ignored
		}
	}
}
