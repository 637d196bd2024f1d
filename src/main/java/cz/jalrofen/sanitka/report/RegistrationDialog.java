package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.OrangeIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.RegistrationIcon;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.App;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class RegistrationDialog {

	int result = 0;
	private Shell parentShell = null;
	private String messageTemplate = "";

	Shell shell = null;
	Button okButton;
	private Button exitButton;
	private Button demoButton;
	Text keyField;


	public RegistrationDialog(Shell parent, String msgTemplate) {
		parentShell = parent;
		messageTemplate = msgTemplate;
		if (messageTemplate == null) {
			messageTemplate = "Produkt není na tomto počítači zaregistrován!\nZašlete distributorovi produktu kód:  {compCode}";
		}
	}


	public static final String trialExpiryMessage(int daysLeft) {
		String codePC = App.getComputerCode();
		return "Platnost registrace produktu vyprší během "
				+ daysLeft
				+ " dní. Nový registrační klíč na další období obdržíte včas od distributora "
				+ "na váš e-mail uvedený ve smlouvě. Tento program si nový klíč vyžádá automaticky po spuštění. (Kód PC: " + codePC + ")";
	}

	public static final String userLimitMessage(int maxUsers) {
		return "Produkt právě používá více uživatelů, než povoluje registrace.\nPovolený počet uživatelů je "
			+ maxUsers + ", aplikace bude ukončena!";
	}


	public static String separatorOne;
	public static String separatorTwo;
	public static String separatorThree;
	public static String separatorN;

	// Name of the setting under which the registration key is stored
	public static String keyProperty;

	static {
		String separator = "_";
		separatorTwo = separator + 2;
		separatorThree = separator + 3;
		separatorN = separator + 'n';
		separatorOne = separator + 1;
		keyProperty = separator;
	}


	public final int open() {
		boolean ok;
		ok = true;
		result = 0;

		int unit = App.getLineHeight();

		if (parentShell == null) {
			shell = new Shell(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		} else {
			shell = new Shell(parentShell, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		}
		shell.c(new Point(550,9*unit));
		if (parentShell != null) {
			Rectangle parent = parentShell.ar();
			Rectangle window = shell.ar();
			shell.E(parent.a+parent.c/2-window.c/2, parent.b+parent.d/2-window.d/2);
		}
		shell.a("Registrace " + AppInfo.getAppName());
		shell.a(new RegistrationKeyListener(this));
		Rectangle shellSize = shell.e_();

		Label iconLabel = new Label(shell, 0);
		iconLabel.b(RegistrationIcon.getImage());

		Label messageLabel = new Label(shell, 0);
		String compCode = App.getComputerCode();
		while (compCode.length() < 4) 
			compCode = "0" + compCode;
		
		messageLabel.a(messageTemplate.replace("{compCode}", compCode));
		messageLabel.aR();

		iconLabel.a(new Rectangle(15, 10+Math.max((messageLabel.aI().b-32)/2, 0), 32, 32));
		messageLabel.a(new Rectangle(70, 10, shellSize.c-80, 2*unit-6));
		
		Label instructionLabel = new Label(shell, 0);
		instructionLabel.a("Zadejte klíč zaslaný distributorem produktu (dodržte velikost písmen):");
		instructionLabel.a(new Rectangle(15, 3*unit-3, shell.e_().c-30, unit-2));
		
		keyField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		keyField.a(new Rectangle(unit, 4*unit-3, shell.e_().c-2*unit, unit));
		try {
			keyField.a();
		} catch (Exception ex) {}
		keyField.c("registrační klíč produktu");

		okButton = new Button(shell, SWT.PUSH);
		okButton.a(new Rectangle(140, 6*unit-6, 90, unit));
		okButton.a("");
		Image iconImage = GreenIcon.getImage();
		iconImage.a(okButton.g_());
		okButton.b(iconImage);
		okButton.c(false);
		okButton.a(new RegistrationOkListener(this));

		int mode = App.getRegistrationState();
		if (mode < 0) {
			demoButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			demoButton.a(new Rectangle(250, 6*unit-6, 90, unit));
			demoButton.a("&Demo");
			demoButton.c("spustit jako demoverzi");
			Image demoImage = RedDotIcon.getImage();
			demoImage.a(demoButton.g_());
			demoButton.b(demoImage);
			demoButton.a(new DemoListener(this));
		} else {
			exitButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			exitButton.a(new Rectangle(250, 6*unit-6, 90, unit));
			exitButton.a("");
			exitButton.c("ukončit aplikaci");
			Image demoImage = BlueIcon.getImage();
			demoImage.a(exitButton.g_());
			exitButton.b(demoImage);
			exitButton.a(new ExitListener3(this));
		}
		
		keyField.a(new RequiredFieldListener(this));

		Image icon = OrangeIcon.getImage();
		shell.b(icon);

		shell.bl();

		while (!shell.bA()) {
			ok = true;
			Display display = Display.s();
			try {
				ok = display.G();
			} catch (Exception ex) {}
			
			if (!ok) {
				try {
					display.K();
				} catch (Exception ex) {}
			}
		}

		shell.h();

		return result;
	}

}
