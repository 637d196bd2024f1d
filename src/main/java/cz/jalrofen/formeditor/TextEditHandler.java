package cz.jalrofen.formeditor;

/**
 * Blocks any edit whose positions do not fit the current text.
 */
class TextEditHandler implements org.eclipse.swt.c.L {
    TextEditHandler(PrintPreview parent) {
    }

    @Override
    public final void a(org.eclipse.swt.c.K event) {
        org.eclipse.swt.widgets.S inputSource = (org.eclipse.swt.widgets.S) event.g;
        try {
            // builds the text as it would look after the edit; the edit is rejected if that fails
            StringBuilder result = new StringBuilder(inputSource.C().substring(0, event.e));
            result.append(event.i);
            result.append(inputSource.C().substring(event.f));
        } catch (Exception e) {
            event.d = false;
        }
    }
}
