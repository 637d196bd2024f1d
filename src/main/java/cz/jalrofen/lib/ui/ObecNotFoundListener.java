/*
 * Confirms the address by calling AddressDialog.resolveAddress, then setting result to 1 and
 * closing the shell. When no municipality was found and the coordinate pair is incomplete, a form
 * with nothing else filled in still closes. A partly filled form instead asks whether the user
 * wants to enter an existing municipality or coordinates, and answering Yes keeps the dialog open.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;

/**
 * Potvrzeni adresy, kontrola nalezene obce
 */
final class ObecNotFoundListener implements org.eclipse.swt.events.SelectionListener {
	private AddressDialog form;
	
	ObecNotFoundListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		AddressDialog.resolveAddress(this.form);
		
		// Nenasla sa obec
		if (this.form.municipalityId <= 0
			&& (this.form.coordinateX == null || this.form.coordinateY == null)) {
		
			if (this.form.partId <= 0
				&& this.form.streetId <= 0
				&& StringUtils.isBlank(this.form.postalCode)
				&& StringUtils.isBlank(this.form.houseNumber)
				&& StringUtils.isBlank(this.form.orientationNumber)) {
				
				this.form.result = 1;
				this.form.shell.close();
				return;
			}
			org.eclipse.swt.widgets.MessageBox mb;
			mb = new org.eclipse.swt.widgets.MessageBox(this.form.shell, 65736);
			
			mb.setText(AppSupport.translate("APP_NAME"));
			mb.setMessage(AppSupport.translate("Obec nebyla nalezena!\n\nChcete zadat existující obec nebo souřadnice adresy?"));
			
			if (mb.open() == 64) { // Yes
				return;
			}
		}
		// A lone coordinate is dropped so that either both or neither are returned; e.g. X=12.5
		// with Y null ends with both null.
		if (this.form.coordinateX == null) {
			this.form.coordinateY = null;
		}
		if (this.form.coordinateY == null) {
			this.form.coordinateX = null;
		}
		this.form.result = 1;
		this.form.shell.close();
	}
	
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
