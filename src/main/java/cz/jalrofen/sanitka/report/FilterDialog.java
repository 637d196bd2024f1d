package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.date.DateField;
import cz.jalrofen.lib.ui.formatted.DateFormatter;
import cz.jalrofen.lib.ui.formatted.FormattedField;
import cz.jalrofen.lib.ui.formatted.TimeFormatter;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Modal dialog asking for a date range and an HHmm time range; result is 1 only after a successful
 * OK.
 */
final class FilterDialog
{

    public FilterDialog(Shell k, Date date, Date date1)
    {
        result = 0;
        parentShell = null;
        dialog = null;
        parentShell = k;
        fromDate = date;
        toDate = date1;
        // Defaults cover the whole day, 0000 to 2400, until OK parses the fields.
        fromTime = 0;
        toTime = 2400;
    }

    public final int open()
    {
        try
        {
            AppSupport.enableShading();
            // Without a parent a top-level shell is created, but centering below still reads
            // parentShell.
            if (parentShell == null)
                dialog = new Shell(67680);
            else
                dialog = new Shell(parentShell, 67680);
            dialog.addTraverseListener(new FilterKeyListener(this));
            dialog.setText("Filtr dokladů");
            int i = AppContext.getSpacing();
            FormLayout formlayout = new FormLayout();
            // Margins are two thirds of a column unit, e.g. 12 gives 8.
            int margin = 2 * i / 3;
            formlayout.marginRight = margin;
            formlayout.marginLeft = margin;
            formlayout.marginTop = margin;
            formlayout.marginBottom = margin;
            dialog.setLayout(formlayout);
            fromLabel = new Label(dialog, 0);
            fromLabel.setText("Datum od:");
            fromDateField = new DateField(dialog, 2048);
            fromDateField.setFormatter(new DateFormatter("d.M."));
            fromDateField.setDate(fromDate);
            FormData formdata;
            fromLabel.setLayoutData(formdata = new FormData());
            formdata.left = new FormAttachment(0);
            formdata.top = new FormAttachment(fromDateField, 0, 16777216);
            FormData formdata1;
            fromDateField.setLayoutData(formdata1 = new FormData());
            formdata1.left = new FormAttachment(fromLabel, i / 2);
            formdata1.top = new FormAttachment(0);
            // Width fits the sample text "88.88." plus one row height and 16 pixels of padding.
            formdata1.width = AppSupport.loadImage(fromDateField, "88.88.").x + AppSupport.getRowHeight() + 16;
            fromDateField.addModifyListener(new FromDateListener(this));
            toLabel = new Label(dialog, 0);
            toLabel.setText("do:");
            toDateField = new DateField(dialog, 2048);
            toDateField.setFormatter(new DateFormatter("d.M."));
            toDateField.setDate(toDate);
            FormData formdata2;
            toLabel.setLayoutData(formdata2 = new FormData());
            formdata2.left = new FormAttachment(fromDateField, i);
            formdata2.top = new FormAttachment(toDateField, 0, 0x1000000);
            FormData formdata3;
            toDateField.setLayoutData(formdata3 = new FormData());
            formdata3.left = new FormAttachment(toLabel, i / 2);
            formdata3.top = new FormAttachment(0);
            formdata3.width = AppSupport.loadImage(toDateField, "88.88.").x + AppSupport.getRowHeight() + 16;
            toDateField.addModifyListener(new ToDateListener(this));
            fromTimeLabel = new Label(dialog, 0);
            fromTimeLabel.setText("Čas od:");
            fromTimeField = new FormattedField(dialog, 2048);
            fromTimeField.setFormatter(new TimeFormatter("HH:mm"));
            // The text preset shows the minutes as 00 before a value is set.
            fromTimeField.setText("  :00");
            // Month 1 is February; midnight of 1 February 2000 makes the from-time 00:00.
            GregorianCalendar calendar = new GregorianCalendar(2000, 1, 1);
            fromTimeField.setValue(calendar.getTime());
            FormData formdata4;
            fromTimeLabel.setLayoutData(formdata4 = new FormData());
            formdata4.left = new FormAttachment(0);
            formdata4.top = new FormAttachment(fromTimeField.getControl(), 0, 0x1000000);
            FormData formdata5;
            fromTimeField.setLayoutData(formdata5 = new FormData());
            formdata5.top = new FormAttachment(fromDateField, i / 3, 1024);
            formdata5.left = new FormAttachment(fromDateField, 0, 16384);
            formdata5.right = new FormAttachment(fromDateField, 0, 0x20000);
            toTimeLabel = new Label(dialog, 0);
            toTimeLabel.setText("do:");
            toTimeField = new FormattedField(dialog, 2048);
            toTimeField.setFormatter(new TimeFormatter("HH:mm"));
            toTimeField.setText("  :00");
            // one millisecond before midnight
            calendar.add(14, -1);
            toTimeField.setValue(calendar.getTime());
            FormData formdata6;
            toTimeLabel.setLayoutData(formdata6 = new FormData());
            formdata6.left = new FormAttachment(toLabel, 0, 16384);
            formdata6.top = new FormAttachment(toTimeField.getControl(), 0, 0x1000000);
            FormData formdata7;
            toTimeField.setLayoutData(formdata7 = new FormData());
            formdata7.top = new FormAttachment(fromDateField, i / 3, 1024);
            formdata7.left = new FormAttachment(toDateField, 0, 16384);
            formdata7.right = new FormAttachment(toDateField, 0, 0x20000);
            okButton = new Button(dialog, 8);
            okButton.setText("&OK");
            okButton.setImage(GreenIcon.getImage());
            okButton.addSelectionListener(new OkListener(this));
            FormData formdata8;
            okButton.setLayoutData(formdata8 = new FormData());
            // OK sits just left of the centre line and Storno just right of it.
            formdata8.right = new FormAttachment(50, -10);
            formdata8.width = AppContext.scale(90);
            formdata8.top = new FormAttachment(toTimeField.getControl(), 2 * i / 3);
            cancelButton = new Button(dialog, 264);
            cancelButton.setText("&Storno");
            cancelButton.setToolTipText("zavřít okno");
            cancelButton.setImage(RedDotIcon.getImage());
            cancelButton.addSelectionListener(new FilterCancelListener(this));
            FormData formdata9;
            cancelButton.setLayoutData(formdata9 = new FormData());
            formdata9.left = new FormAttachment(50, 10);
            formdata9.width = AppContext.scale(90);
            formdata9.top = new FormAttachment(okButton, 0, 128);
            dialog.layout();
            dialog.pack();
            // center over the parent shell
            Rectangle v1 = parentShell.getBounds();
            Rectangle v2 = dialog.getBounds();
            // Places the dialog so that its centre matches the parent's centre.
            dialog.setLocation(v1.x + v1.width / 2 - v2.width / 2, v1.y + v1.height / 2 - v2.height / 2);
        }
        finally
        {
            AppSupport.disableShading();
        }
        dialog.setImage(BlueSpeechIcon.getImage());
        dialog.open();
        // Runs its own event loop until the dialog is disposed; exceptions in dispatching or
        // sleeping are swallowed so the loop keeps going.
        while (!dialog.isDisposed())
        {
            boolean dispatched = true;
            Display display = Display.getDefault();
            try
            {
                dispatched = display.readAndDispatch();
            }
            catch (Exception exception) { }
            if (!dispatched)
            {
                try
                {
                    display.sleep();
                }
                catch (Exception exception) { }
            }
        }
        dialog.dispose();
        return result;
    }

    int result;
    private Shell parentShell;
    Shell dialog;
    private org.eclipse.swt.widgets.Button okButton;
    private org.eclipse.swt.widgets.Button cancelButton;
    private Label fromLabel;
    private Label toLabel;
    DateField fromDateField;
    DateField toDateField;
    private Label fromTimeLabel;
    private Label toTimeLabel;
    FormattedField fromTimeField;
    FormattedField toTimeField;
    Date fromDate;
    Date toDate;
    public int fromTime;
    public int toTime;
}
