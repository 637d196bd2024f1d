/*
 * Fills the transport editor's destination on the shared form from its residence and default
 * address values. It shows the result as formatted text, with a location tooltip, in the
 * controller's editor widget. It then recomputes dependent values through updatePausalTransport
 * and setDateTime(0). Every failure is caught and written to the application log, so the handler
 * never throws.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EditorMenuListener implements Listener
{
	/**
	 * Values below 2 make the handler force the KAM_HRADIZP value to 1.
	 */
	private int mode;
	private FormContext editor;
	
	EditorMenuListener(FormContext editor, int mode)
	{
		this.editor = editor;
		this.mode = mode;
	}
	
	@Override
	public final void handleEvent(Event e)
	{
		try
		{
			AppContext.log("    dlg_EditTransport.editor(KAM), defaultMenuListener ->");
			try
			{
				// A missing KAM_HRADIZP item or value only skips this step, because the inner
				// catch lets the address copy still run.
				if (mode < 2)
					ReportDocument.findByName(editor.form.itemTree,
							"KAM_HRADIZP").getItem("value").intValue = 1;
			}
			catch (Exception ex)	{ }
			// Id, street and coordinates come from the residence fields, while city, city part,
			// postal code and house numbers come from the addressDefault fields.
			editor.form.destinationId = editor.form.residenceId;
			editor.form.destinationStreetId = editor.form.residenceStreetId; 
			editor.form.destinationCityPartId = editor.form.addressDefaultCadastralDistrictId;
			editor.form.destinationCityId = editor.form.addressDefaultMunicipalityId;
			editor.form.destinationCity = editor.form.addressDefaultMunicipality;
			editor.form.destinationCityPart = editor.form.addressDefaultCadastralDistrict;
			editor.form.destinationPostalCode = editor.form.addressDefaultPostalCode;
			editor.form.destinationStreet = editor.form.residenceStreet;
			editor.form.destinationHouseNo = editor.form.addressDefaultHouseNumber;
			editor.form.destinationOrientNo = editor.form.addressDefaultOrientationNumber;
			editor.form.destinationX = editor.form.residenceX;
			editor.form.destinationY = editor.form.residenceY;
			((org.eclipse.swt.widgets.Text)
				editor.form.controller.editor.widget).setText(
					AddressHelper.formatLocation(
						editor.form.destinationId,
						editor.form.destinationCity,
						editor.form.destinationCityPart,
						editor.form.destinationPostalCode,
						editor.form.destinationStreet,
						editor.form.destinationHouseNo,
						editor.form.destinationOrientNo,
						editor.form.destinationX,
						editor.form.destinationY));
			((org.eclipse.swt.widgets.Text)
				editor.form.controller.editor.widget).setToolTipText(
					Address.formatLocation(
						editor.form.destinationId,
						editor.form.destinationX,
						editor.form.destinationY));
			editor.form.updatePausalTransport();
			editor.form.setDateTime(0);
			editor.form.counter = 1;
			// errorCode 111 together with any data source other than the first entry tells the
			// user to enter the distance by hand, then resets the source to index 0.
			if ((editor.form.errorCode == 111) && (editor.form.dataSource.getSelectionIndex() > 0))
			{
				AppContext.log("    dlg_EditTransport.editor(KAM), defaultMenuListener: distance not found");
				// APPLICATION_MODAL | ICON_WORKING | OK
				MessageBox mb =
						new MessageBox(editor.form.shell, 65576);
					mb.setText("Doklad #" + editor.form.documentNumber);
					mb.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
					mb.open();			
				editor.form.dataSource.select(0);
			}
			// Focus returns to the editor widget after any dialog, so typing continues there.
			editor.form.controller.editor.widget.setFocus();
			AppContext.log("    dlg_EditTransport.editor(KAM), defaultMenuListener <-");
		} catch (Exception ex)
		{
			AppContext.log("    dlg_EditTransport.editor(KAM), defaultMenuListener ERROR: " + ex.getMessage());
		}
	}
}
