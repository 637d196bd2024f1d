package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Dialogové okno pro zadání data začátku platnosti číselníku diagnóz
 */
final class ValidityDateDialog {

	private Shell parentShell = null;

	Shell dialogShell = null;

	DateTime datePicker = null;

	Date validity;

	/**
	 * Konstruktor třídy.
	 * @param shell rodičovské okno
	 */
	public ValidityDateDialog(DiagnosisPanel panel, Shell shell) {
		parentShell = shell;
	}

	public final Date chooseDate(Date initValidity) {
		validity = initValidity;

		try {
			AppSupport.enableShading();

			final int rowHeight = AppContext.getRowHeight();

			// vytvoří a umístí okno, nastaví jeho vlastnosti, listener a titulek
			if (parentShell == null) {
				// 67680 is the shell style bit set; without a parent a top-level shell is created.
				dialogShell = new Shell(67680);
			}
			else {
				dialogShell = new Shell(parentShell, 67680);
			}
			dialogShell.setSize(new Point(300, 280));
			// umístí okno do středu nadřazeného okna
			Rectangle position1 = parentShell != null ? parentShell.getBounds() : dialogShell.getDisplay().getBounds();
			Rectangle position2 = dialogShell.getBounds();
			dialogShell.setLocation(
					position1.x + (position1.width / 2) - (position2.width / 2),
					position1.y + (position1.height / 2) - (position2.height / 2));

			// nastavení titulku okna
			dialogShell.setText("Datum platnosti");
			// listener v okně
			dialogShell.addShellListener(new ValidityDateListener(this));

			// získání vnitřní oblasti okna a následně rozměru vnitřní oblasti okna
			Rectangle clientArea = dialogShell.getClientArea();

			// kalendář pro výběr datumu začátku platnosti číselníku
			Label labelTo = new Label(dialogShell, 0);
			labelTo.setText("Zadejte datum začátku platnosti číselníku:");
			labelTo.setBounds(new Rectangle(10, 10, clientArea.width - 20, rowHeight - 3));
			datePicker = new DateTime(dialogShell, 16778240);
			datePicker.pack();
			datePicker.setLocation(
					(clientArea.width / 2) - (datePicker.getSize().x / 2),
					(clientArea.height / 2) - (datePicker.getSize().y / 2) - 5);
			GregorianCalendar refDate = new GregorianCalendar();
			refDate.setTime(validity);
			datePicker.setYear(refDate.get(Calendar.YEAR));
			// The calendar's month is zero-based and is passed unchanged, so the picker is
			// expected to use the same convention.
			datePicker.setMonth(refDate.get(Calendar.MONTH));
			datePicker.setDay(refDate.get(Calendar.DAY_OF_MONTH));

			// tlačítko OK
			Button buttonOk = new Button(dialogShell, 264);
			buttonOk.setBounds(new Rectangle((clientArea.width / 2) - 45, clientArea.height - rowHeight - 10, 90, rowHeight));
			buttonOk.setText("&OK");
			Image imageOk = GreenIcon.getImage();
			imageOk.setBackground(buttonOk.getBackground());
			buttonOk.setImage(imageOk);
			buttonOk.addSelectionListener(new DialogOkListener(this));
		} finally {
			// Shading is switched off before the dialog is shown, so it does not stay on while the
			// dialog is open.
			AppSupport.disableShading();
		}

		// nastavení ikony okna a jeho zobrazení
		dialogShell.setImage(AppIcon.getImage());
		dialogShell.open();

		// vykonávací cyklus okna - předávání zpráv mezi operačním systémem a displejem
		while (! dialogShell.isDisposed()) {
			boolean done = true;
			Display display = Display.getDefault();
			try {
				done = display.readAndDispatch();
			} catch (Exception e) {
			}
			if (! done) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}
		dialogShell.dispose();

		// Returns the initial date unless the shell's close listener stored a newer one.
		return validity;
	}

}
