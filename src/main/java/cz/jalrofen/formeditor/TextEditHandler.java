package cz.jalrofen.formeditor;

/**
 * Blocks any edit whose positions do not fit the current text.
 */
class TextEditHandler implements org.eclipse.swt.events.VerifyListener {
    TextEditHandler(PrintPreview parent) {
    }

    @Override
    public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        org.eclipse.swt.widgets.Text inputSource = (org.eclipse.swt.widgets.Text) event.widget;
        try {
            // builds the text as it would look after the edit; the edit is rejected if that fails
            StringBuilder result = new StringBuilder(inputSource.getText().substring(0, event.start));
            result.append(event.text);
            result.append(inputSource.getText().substring(event.end));
        } catch (Exception e) {
            event.doit = false;
        }
    }
}
