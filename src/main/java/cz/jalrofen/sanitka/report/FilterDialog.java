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
import org.eclipse.swt.d.v;
import org.eclipse.swt.e.c;
import org.eclipse.swt.e.d;
import org.eclipse.swt.e.e;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Modal dialog asking for a date range and an HHmm time range; result is 1 only after a successful
 * OK.
 */
final class FilterDialog
{

    public FilterDialog(K k, Date date, Date date1)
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
                dialog = new K(67680);
            else
                dialog = new K(parentShell, 67680);
            dialog.a(new FilterKeyListener(this));
            dialog.a("Filtr dokladů");
            int i = AppContext.getColumnUnit();
            e formlayout = new e();
            // Margins are two thirds of a column unit, e.g. 12 gives 8.
            int margin = 2 * i / 3;
            formlayout.e = margin;
            formlayout.c = margin;
            formlayout.d = margin;
            formlayout.f = margin;
            dialog.a(formlayout);
            fromLabel = new u(dialog, 0);
            fromLabel.a("Datum od:");
            fromDateField = new DateField(dialog, 2048);
            fromDateField.setFormatter(new DateFormatter("d.M."));
            fromDateField.setDate(fromDate);
            d formdata;
            fromLabel.a(formdata = new d());
            formdata.c = new c(0);
            formdata.e = new c(fromDateField, 0, 16777216);
            d formdata1;
            fromDateField.a(formdata1 = new d());
            formdata1.c = new c(fromLabel, i / 2);
            formdata1.e = new c(0);
            // Width fits the sample text "88.88." plus one row height and 16 pixels of padding.
            formdata1.a = AppSupport.loadImage(fromDateField, "88.88.").a + AppSupport.getRowHeight() + 16;
            fromDateField.a(new FromDateListener(this));
            toLabel = new u(dialog, 0);
            toLabel.a("do:");
            toDateField = new DateField(dialog, 2048);
            toDateField.setFormatter(new DateFormatter("d.M."));
            toDateField.setDate(toDate);
            d formdata2;
            toLabel.a(formdata2 = new d());
            formdata2.c = new c(fromDateField, i);
            formdata2.e = new c(toDateField, 0, 0x1000000);
            d formdata3;
            toDateField.a(formdata3 = new d());
            formdata3.c = new c(toLabel, i / 2);
            formdata3.e = new c(0);
            formdata3.a = AppSupport.loadImage(toDateField, "88.88.").a + AppSupport.getRowHeight() + 16;
            toDateField.a(new ToDateListener(this));
            fromTimeLabel = new u(dialog, 0);
            fromTimeLabel.a("Čas od:");
            fromTimeField = new FormattedField(dialog, 2048);
            fromTimeField.setFormatter(new TimeFormatter("HH:mm"));
            // The text preset shows the minutes as 00 before a value is set.
            fromTimeField.setText("  :00");
            // Month 1 is February; midnight of 1 February 2000 makes the from-time 00:00.
            GregorianCalendar calendar = new GregorianCalendar(2000, 1, 1);
            fromTimeField.setValue(calendar.getTime());
            d formdata4;
            fromTimeLabel.a(formdata4 = new d());
            formdata4.c = new c(0);
            formdata4.e = new c(fromTimeField.getControl(), 0, 0x1000000);
            d formdata5;
            fromTimeField.setLayoutData(formdata5 = new d());
            formdata5.e = new c(fromDateField, i / 3, 1024);
            formdata5.c = new c(fromDateField, 0, 16384);
            formdata5.d = new c(fromDateField, 0, 0x20000);
            toTimeLabel = new u(dialog, 0);
            toTimeLabel.a("do:");
            toTimeField = new FormattedField(dialog, 2048);
            toTimeField.setFormatter(new TimeFormatter("HH:mm"));
            toTimeField.setText("  :00");
            // one millisecond before midnight
            calendar.add(14, -1);
            toTimeField.setValue(calendar.getTime());
            d formdata6;
            toTimeLabel.a(formdata6 = new d());
            formdata6.c = new c(toLabel, 0, 16384);
            formdata6.e = new c(toTimeField.getControl(), 0, 0x1000000);
            d formdata7;
            toTimeField.setLayoutData(formdata7 = new d());
            formdata7.e = new c(fromDateField, i / 3, 1024);
            formdata7.c = new c(toDateField, 0, 16384);
            formdata7.d = new c(toDateField, 0, 0x20000);
            okButton = new a_2(dialog, 8);
            okButton.a("&OK");
            okButton.b(GreenIcon.getImage());
            okButton.a(new OkListener(this));
            d formdata8;
            okButton.a(formdata8 = new d());
            // OK sits just left of the centre line and Storno just right of it.
            formdata8.d = new c(50, -10);
            formdata8.a = AppContext.scale(90);
            formdata8.e = new c(toTimeField.getControl(), 2 * i / 3);
            cancelButton = new a_2(dialog, 264);
            cancelButton.a("&Storno");
            cancelButton.c("zavřít okno");
            cancelButton.b(RedDotIcon.getImage());
            cancelButton.a(new FilterCancelListener(this));
            d formdata9;
            cancelButton.a(formdata9 = new d());
            formdata9.c = new c(50, 10);
            formdata9.a = AppContext.scale(90);
            formdata9.e = new c(okButton, 0, 128);
            dialog.U();
            dialog.aR();
            // center over the parent shell
            v v1 = parentShell.ar();
            v v2 = dialog.ar();
            // Places the dialog so that its centre matches the parent's centre.
            dialog.E(v1.a + v1.c / 2 - v2.c / 2, v1.b + v1.d / 2 - v2.d / 2);
        }
        finally
        {
            AppSupport.disableShading();
        }
        dialog.b(BlueSpeechIcon.getImage());
        dialog.bl();
        // Runs its own event loop until the dialog is disposed; exceptions in dispatching or
        // sleeping are swallowed so the loop keeps going.
        while (!dialog.bA())
        {
            boolean dispatched = true;
            m display = m.s();
            try
            {
                dispatched = display.G();
            }
            catch (Exception exception) { }
            if (!dispatched)
            {
                try
                {
                    display.K();
                }
                catch (Exception exception) { }
            }
        }
        dialog.h();
        return result;
    }

    int result;
    private K parentShell;
    K dialog;
    private org.eclipse.swt.widgets.a_2 okButton;
    private org.eclipse.swt.widgets.a_2 cancelButton;
    private u fromLabel;
    private u toLabel;
    DateField fromDateField;
    DateField toDateField;
    private u fromTimeLabel;
    private u toTimeLabel;
    FormattedField fromTimeField;
    FormattedField toTimeField;
    Date fromDate;
    Date toDate;
    public int fromTime;
    public int toTime;
}
