package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;

/**
 * Potvrzeni adresy, kontrola nalezene obce
 */
final class ObecNotFoundListener implements org.eclipse.swt.c.B {
	private AddressDialog form;
	
	ObecNotFoundListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void a(org.eclipse.swt.c.A e) {
		this.form.dataToElements();
		
		// Nenasla sa obec
		if (this.form.municipalityId <= 0
			&& (this.form.coordinateX == null || this.form.coordinateY == null)) {
		
			if (this.form.partId <= 0
				&& this.form.streetId <= 0
				&& StringUtils.isBlank(this.form.postalCode)
				&& StringUtils.isBlank(this.form.houseNumber)
				&& StringUtils.isBlank(this.form.orientationNumber)) {
				
				this.form.result = 1;
				this.form.shell.bk();
				return;
			}
			org.eclipse.swt.widgets.C mb;
			mb = new org.eclipse.swt.widgets.C(this.form.shell, 65736);
			
			mb.b(AppSupport.translate("APP_NAME"));
			mb.a(AppSupport.translate("Obec nebyla nalezena!\n\nChcete zadat existující obec nebo souřadnice adresy?"));
			
			if (mb.b() == 64) { // Yes
				return;
			}
		}
		if (this.form.coordinateX == null) {
			this.form.coordinateY = null;
		}
		if (this.form.coordinateY == null) {
			this.form.coordinateX = null;
		}
		this.form.result = 1;
		this.form.shell.bk();
	}
	
	public final void b(org.eclipse.swt.c.A e) {
	}
}
