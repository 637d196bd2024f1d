package cz.jalrofen.sanitka.report;

final class RefreshListener12 implements org.eclipse.swt.events.SelectionListener {
    private ZpReport form;

    RefreshListener12(ZpReport zpReport) {
        this.form = zpReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        // Calls bk on the shell and changes no form fields.
        this.form.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
