package cz.jalrofen.lib.format;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the formats of an edit field: a format checks each key input of its text widget and
 * keeps the widget's text in its edit form, and converts between that text and a value.
 */
public abstract class TextFieldBase {

    /** The text widget the format is attached to. */
    protected Text textWidget;

    /** Set while the format itself changes the text, so that change is not checked again. */
    protected boolean ignoreInput = false;

    /**
     * Attaches the format to the text widget whose input it checks.
     */
    public void setTextWidget(Text textWidget) {
        // updateText and rejectInput use this widget, so it must be set before either is called.
        this.textWidget = textWidget;
    }

    /**
     * Replaces the widget's text by the format's own and puts the caret at pos.
     */
    protected void updateText(String text, int pos) {
        // This is set before setText, whose verify events onKeyInput must let through. The finally
        // block clears it even if setText throws.
        ignoreInput = true;
        try {
            textWidget.setText(text);
            textWidget.setSelection(pos);
        } finally {
            ignoreInput = false;
        }
    }

    /**
     * Tells the user that the key input was refused.
     */
    protected void rejectInput() {
        textWidget.getDisplay().beep();
    }

    /** The text for display. */
    public abstract String getText();

    /** The text as edited. */
    public abstract String getRawText();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /** Checks a key input; sets event.doit to false to refuse it. */
    public abstract void onKeyInput(VerifyEvent event);

    public abstract void setText(String text);
}
