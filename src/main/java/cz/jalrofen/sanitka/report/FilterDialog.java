/*
 * Asks for a date and time window before a transport export. open builds a shell with from/to date
 * fields, from/to time fields and OK/Cancel buttons, centres it over the parent, and runs its own
 * event loop until the shell is disposed, then returns result. FromDateListener and ToDateListener
 * copy every date edit into fromDate and toDate. OkListener reads the time fields into fromTime
 * and toTime and sets result to 1. Callers read these fields after open returns; result stays 0 on
 * cancel or a failed OK.
 */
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
import java.util.Calendar;
import java.util.GregorianCalendar;

final class FilterDialog
{

    /**
     * Defaults to not accepted (result 0) and the whole day, 0 to 2400 in HHmm. The given dates
     * prefill the date fields in open.
     */
    public FilterDialog(Shell parent, Date fromDate, Date toDate)
    {
        result = 0;
        parentShell = null;
        dialog = null;
        parentShell = parent;
        this.fromDate = fromDate;
        this.toDate = toDate;
        fromTime = 0;
        toTime = 2400;
    }

    public final int open()
    {
        try
        {
            // The finally block undoes shading even if building the widgets throws.
            AppSupport.enableShading();
            if (parentShell == null)
                dialog = new Shell(67680);
            else
                dialog = new Shell(parentShell, 67680);
            // FilterKeyListener turns Enter into a move to the next control, except when a push
            // button has focus.
            dialog.addTraverseListener(new FilterKeyListener(this));
            dialog.setText("Filtr dokladů");
            int spacing = AppContext.getSpacing();
            FormLayout layout = new FormLayout();
            // Margins are two thirds of the spacing, e.g. spacing 9 gives 6 on each side.
            int margin = 2 * spacing / 3;
            layout.marginRight = margin;
            layout.marginLeft = margin;
            layout.marginTop = margin;
            layout.marginBottom = margin;
            dialog.setLayout(layout);
            fromLabel = new Label(dialog, 0);
            fromLabel.setText("Datum od:");
            fromDateField = new DateField(dialog, 2048);
            // Dates are formatted "d.M.", with no year shown.
            fromDateField.setFormatter(new DateFormatter("d.M."));
            fromDateField.setDate(fromDate);
            FormData fromLabelData;
            fromLabel.setLayoutData(fromLabelData = new FormData());
            fromLabelData.left = new FormAttachment(0);
            fromLabelData.top = new FormAttachment(fromDateField, 0, 16777216);
            FormData fromDateData;
            fromDateField.setLayoutData(fromDateData = new FormData());
            fromDateData.left = new FormAttachment(fromLabel, spacing / 2);
            fromDateData.top = new FormAttachment(0);
            // Width is the x value AppSupport.loadImage gives for "88.88.", plus one row height
            // and 16 pixels. The to field uses the same sum, so both match.
            fromDateData.width = AppSupport.loadImage(fromDateField, "88.88.").x + AppSupport.getRowHeight() + 16;
            // Each edit copies the field's date into fromDate, so it always reflects the field.
            fromDateField.addModifyListener(new FromDateListener(this));
            toLabel = new Label(dialog, 0);
            toLabel.setText("do:");
            toDateField = new DateField(dialog, 2048);
            toDateField.setFormatter(new DateFormatter("d.M."));
            toDateField.setDate(toDate);
            FormData toLabelData;
            toLabel.setLayoutData(toLabelData = new FormData());
            toLabelData.left = new FormAttachment(fromDateField, spacing);
            toLabelData.top = new FormAttachment(toDateField, 0, 0x1000000);
            FormData toDateData;
            toDateField.setLayoutData(toDateData = new FormData());
            toDateData.left = new FormAttachment(toLabel, spacing / 2);
            toDateData.top = new FormAttachment(0);
            toDateData.width = AppSupport.loadImage(toDateField, "88.88.").x + AppSupport.getRowHeight() + 16;
            toDateField.addModifyListener(new ToDateListener(this));
            fromTimeLabel = new Label(dialog, 0);
            fromTimeLabel.setText("Čas od:");
            fromTimeField = new FormattedField(dialog, 2048);
            fromTimeField.setFormatter(new TimeFormatter("HH:mm"));
            fromTimeField.setText("  :00");
            // Only the time of day is used. This calendar is at midnight, so the from field starts
            // at 00:00.
            GregorianCalendar calendar = new GregorianCalendar(2000, 1, 1);
            fromTimeField.setValue(calendar.getTime());
            FormData fromTimeLabelData;
            fromTimeLabel.setLayoutData(fromTimeLabelData = new FormData());
            fromTimeLabelData.left = new FormAttachment(0);
            fromTimeLabelData.top = new FormAttachment(fromTimeField.getControl(), 0, 0x1000000);
            FormData fromTimeData;
            fromTimeField.setLayoutData(fromTimeData = new FormData());
            // Top, left and right are all attached to fromDateField, with a third of the spacing
            // as the top offset. The to time field does the same with the to date field.
            fromTimeData.top = new FormAttachment(fromDateField, spacing / 3, 1024);
            fromTimeData.left = new FormAttachment(fromDateField, 0, 16384);
            fromTimeData.right = new FormAttachment(fromDateField, 0, 0x20000);
            toTimeLabel = new Label(dialog, 0);
            toTimeLabel.setText("do:");
            toTimeField = new FormattedField(dialog, 2048);
            toTimeField.setFormatter(new TimeFormatter("HH:mm"));
            toTimeField.setText("  :00");
            // one millisecond before midnight
            calendar.add(Calendar.MILLISECOND, -1);
            // The moment 1 ms before midnight formats as 23:59 in HH:mm, so the default window
            // spans the whole day.
            toTimeField.setValue(calendar.getTime());
            FormData toTimeLabelData;
            toTimeLabel.setLayoutData(toTimeLabelData = new FormData());
            toTimeLabelData.left = new FormAttachment(toLabel, 0, 16384);
            toTimeLabelData.top = new FormAttachment(toTimeField.getControl(), 0, 0x1000000);
            FormData toTimeData;
            toTimeField.setLayoutData(toTimeData = new FormData());
            toTimeData.top = new FormAttachment(fromDateField, spacing / 3, 1024);
            toTimeData.left = new FormAttachment(toDateField, 0, 16384);
            toTimeData.right = new FormAttachment(toDateField, 0, 0x20000);
            okButton = new Button(dialog, 8);
            okButton.setText("&OK");
            okButton.setImage(GreenIcon.getImage());
            // OkListener closes the dialog whether or not reading the times succeeds.
            okButton.addSelectionListener(new OkListener(this));
            FormData okData;
            okButton.setLayoutData(okData = new FormData());
            // OK ends 10 pixels left of the horizontal centre and Cancel starts 10 pixels right of
            // it, both 90 scaled units wide.
            okData.right = new FormAttachment(50, -10);
            okData.width = AppContext.scale(90);
            okData.top = new FormAttachment(toTimeField.getControl(), 2 * spacing / 3);
            cancelButton = new Button(dialog, 264);
            cancelButton.setText("&Storno");
            cancelButton.setToolTipText("zavřít okno");
            cancelButton.setImage(RedDotIcon.getImage());
            cancelButton.addSelectionListener(new FilterCancelListener(this));
            FormData cancelData;
            cancelButton.setLayoutData(cancelData = new FormData());
            cancelData.left = new FormAttachment(50, 10);
            cancelData.width = AppContext.scale(90);
            cancelData.top = new FormAttachment(okButton, 0, 128);
            dialog.layout();
            // Packing before reading bounds gives the final size needed for centring.
            dialog.pack();
            // center over the parent shell
            Rectangle parentBounds = parentShell.getBounds();
            Rectangle dialogBounds = dialog.getBounds();
            // E.g. parent x 100, width 800 and dialog width 300 give x = 100 + 400 - 150 = 350. y
            // is computed the same way.
            dialog.setLocation(parentBounds.x + parentBounds.width / 2 - dialogBounds.width / 2, parentBounds.y + parentBounds.height / 2 - dialogBounds.height / 2);
        }
        finally
        {
            AppSupport.disableShading();
        }
        dialog.setImage(BlueSpeechIcon.getImage());
        dialog.open();
        // The loop ends once a listener closes, and so disposes, the shell.
        while (!dialog.isDisposed())
        {
            boolean dispatched = true;
            Display display = Display.getDefault();
            // Exceptions from dispatching are dropped, so a failing handler cannot end the loop
            // early.
            try
            {
                dispatched = display.readAndDispatch();
            }
            catch (Exception exception) { }
            // The loop sleeps only when no event was waiting, so it does not spin idle.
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

    /**
     * 0 until OkListener succeeds, then 1.
     */
    int result;
    private Shell parentShell;
    /**
     * Package-visible so the listeners can close it and reach its display.
     */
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
    /**
     * Kept current by the date field listeners.
     */
    Date fromDate;
    Date toDate;
    /**
     * HHmm values written by OkListener, ordered so fromTime is not greater than toTime.
     */
    public int fromTime;
    public int toTime;
}
