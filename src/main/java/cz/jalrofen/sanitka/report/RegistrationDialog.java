/*
 * Presents the registration prompt: it shows a message with the computer's code, takes a key and
 * waits in its own event loop until the window closes. open() returns the result that the button
 * listeners write: 1 after the OK listener has stored the key and reloaded registration, or 99
 * from the Demo button. The exit button and the Escape key end the process instead. Static helpers
 * build the expiry and user-limit texts, and a static block fills shared setting-name strings.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.OrangeIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.BlueGradientIcon;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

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
	/**
	 * Its {compCode} placeholder is replaced by the zero-padded computer code in open(); a null
	 * template falls back to the default message.
	 */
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


	/**
	 * Builds the warning that registration expires in daysLeft days and appends the computer code
	 * as AppContext reports it.
	 */
	public static final String trialExpiryMessage(int daysLeft) {
		String codePC = AppContext.getComputerCode();
		return "Platnost registrace produktu vyprší během "
				+ daysLeft
				+ " dní. Nový registrační klíč na další období obdržíte včas od distributora "
				+ "na váš e-mail uvedený ve smlouvě. Tento program si nový klíč vyžádá automaticky po spuštění. (Kód PC: " + codePC + ")";
	}

	/**
	 * Only builds the text for exceeding maxUsers; ending the application is left to the caller.
	 */
	public static final String userLimitMessage(int maxUsers) {
		return "Produkt právě používá více uživatelů, než povoluje registrace.\nPovolený počet uživatelů je "
			+ maxUsers + ", aplikace bude ukončena!";
	}


	/**
	 * Filled in the static block, where string concatenation turns the int or char into text:
	 * "_1", "_2", "_3" and "_n".
	 */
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
		// Holds just the separator itself, "_".
		keyProperty = separator;
	}


	/**
	 * Resetting result means that closing the window by any path other than the OK or Demo
	 * listeners reports 0.
	 */
	public final int open() {
		boolean ok;
		ok = true;
		result = 0;

		int unit = AppContext.getRowHeight();

		if (parentShell == null) {
			shell = new Shell(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		} else {
			// Unlike the shell without a parent, this style omits SWT.CLOSE.
			shell = new Shell(parentShell, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		}
		// The size is fixed at 550 wide and nine rows tall; the children below use absolute bounds
		// computed from unit, not a layout.
		shell.setSize(new Point(550,9*unit));
		if (parentShell != null) {
			Rectangle parent = parentShell.getBounds();
			Rectangle window = shell.getBounds();
			shell.setLocation(parent.x+parent.width/2-window.width/2, parent.y+parent.height/2-window.height/2);
		}
		shell.setText("Registrace " + AppInfo.getAppName());
		shell.addTraverseListener(new RegistrationKeyListener(this));
		Rectangle shellSize = shell.getClientArea();

		Label iconLabel = new Label(shell, 0);
		iconLabel.setImage(BlueGradientIcon.getImage());

		Label messageLabel = new Label(shell, 0);
		String compCode = AppContext.getComputerCode();
		// Left-pads the code with zeros to at least four characters: "42" becomes "0042", and
		// longer codes are unchanged.
		while (compCode.length() < 4) 
			compCode = "0" + compCode;
		
		messageLabel.setText(messageTemplate.replace("{compCode}", compCode));
		// pack gives the label its natural height, which the icon position below needs before
		// setBounds fixes the label's size.
		messageLabel.pack();

		// Centres the 32 pixel icon on the message vertically: a 52 pixel message gives y = 10 +
		// 10 = 20, and a message shorter than 32 keeps y at 10.
		iconLabel.setBounds(new Rectangle(15, 10+Math.max((messageLabel.getSize().y-32)/2, 0), 32, 32));
		messageLabel.setBounds(new Rectangle(70, 10, shellSize.width-80, 2*unit-6));
		
		Label instructionLabel = new Label(shell, 0);
		instructionLabel.setText("Zadejte klíč zaslaný distributorem produktu (dodržte velikost písmen):");
		instructionLabel.setBounds(new Rectangle(15, 3*unit-3, shell.getClientArea().width-30, unit-2));
		
		keyField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		keyField.setBounds(new Rectangle(unit, 4*unit-3, shell.getClientArea().width-2*unit, unit));
		try {
			keyField.setFocus();
		} catch (Exception ex) {}
		keyField.setToolTipText("registrační klíč produktu");

		okButton = new Button(shell, SWT.PUSH);
		okButton.setBounds(new Rectangle(140, 6*unit-6, 90, unit));
		okButton.setText("");
		Image iconImage = GreenIcon.getImage();
		iconImage.setBackground(okButton.getBackground());
		okButton.setImage(iconImage);
		okButton.setEnabled(false);
		okButton.addSelectionListener(new RegistrationOkListener(this));

		// A negative registration state offers Demo, which returns 99; any other state offers only
		// the exit button, which calls System.exit.
		int mode = AppContext.getRegistrationState();
		if (mode < 0) {
			demoButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			demoButton.setBounds(new Rectangle(250, 6*unit-6, 90, unit));
			demoButton.setText("&Demo");
			demoButton.setToolTipText("spustit jako demoverzi");
			Image demoImage = RedDotIcon.getImage();
			demoImage.setBackground(demoButton.getBackground());
			demoButton.setImage(demoImage);
			demoButton.addSelectionListener(new DemoListener(this));
		} else {
			exitButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			exitButton.setBounds(new Rectangle(250, 6*unit-6, 90, unit));
			exitButton.setText("");
			exitButton.setToolTipText("ukončit aplikaci");
			Image demoImage = BlueIcon.getImage();
			demoImage.setBackground(exitButton.getBackground());
			exitButton.setImage(demoImage);
			exitButton.addSelectionListener(new ExitListener3(this));
		}
		
		keyField.addModifyListener(new RequiredFieldListener(this));

		Image icon = OrangeIcon.getImage();
		shell.setImage(icon);

		shell.open();

		// Same modal loop as the new-user dialog: it runs until a listener closes the shell and
		// discards exceptions from dispatch and sleep.
		while (!shell.isDisposed()) {
			ok = true;
			Display display = Display.getDefault();
			try {
				ok = display.readAndDispatch();
			} catch (Exception ex) {}
			
			if (!ok) {
				try {
					display.sleep();
				} catch (Exception ex) {}
			}
		}

		shell.dispose();

		return result;
	}

}
