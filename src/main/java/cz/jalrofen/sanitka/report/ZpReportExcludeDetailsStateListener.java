/*
 * Re-evaluates on each selection of the control it is attached to. The form's excludeDetailsCheck
 * stays enabled only while neither primaryCheck nor flatRateOnlyCheck is selected.
 */
package cz.jalrofen.sanitka.report;

final class ZpReportExcludeDetailsStateListener implements org.eclipse.swt.events.SelectionListener {
    private ZpReport form;

    ZpReportExcludeDetailsStateListener(ZpReport zpReport) {
        this.form = zpReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        // Only the enabled state changes: with primaryCheck ticked the result is false and the box
        // is disabled, but its own selection is kept.
        this.form.excludeDetailsCheck.setEnabled(!this.form.primaryCheck.getSelection() && !this.form.flatRateOnlyCheck.getSelection());
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
