package cz.jalrofen.lib.format;

import org.eclipse.swt.events.VerifyEvent;

/**
 *
 * TextField is subclass of the {@link TextFieldBase} class witch
 * handles the text input and output.
 */
public class TextField extends TextFieldBase
{
    /**
     * Sets up the text field default constructor
     */
    public TextField()
    {
        // empty
    }

    /**
     * Returns the text value of the field input data for displaying.
     * @return The actual field input data text representation.
     */
    @Override
    public final String getText()
    {
        // Display text, raw text and value all come from the same call, so they never differ for
        // this field.
        return textWidget.getText();
    }

    /**
     * Returns the text value of the field input data for raw reading.
     * @return The actual field raw input data text representation.
     */
    @Override
    public final String getRawText()
    {
        return textWidget.getText();
    }

    /**
     * Returns the value of the field. Returned value is from one of the
     * value types supported by various subclasses of this general text field.
     * @return The actual field input data text value.
     */
    @Override
    public final Object getValue()
    {
        return textWidget.getText();
    }

    /**
     * Sets to the field a new value from one of the value types supported by
     * this field.
     * @param value New value to set to the field.
     */
    @Override
    public final void setValue(Object value)
    {
        if (!(value instanceof String)) {
            org.eclipse.swt.SWT.error(5);
        }
        textWidget.setText((String) value);
    }

    /**
     * This suppresses inherited {@link TextFieldBase#onKeyInput(K)}
     * because the text viewing is plain.
     */
    @Override
    public final void onKeyInput(VerifyEvent evnt)
    {
        // empty
    }

    /**
     * The text field doesn't allow to directly set text.
     * @param text
     */
    @Override
    public final void setText(String text)
    {
        // Always throws a checked Exception that is not declared; catching RuntimeException does
        // not stop it.
        throw sneakyThrow(new Exception("Not supported method"));
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The erased cast lets the checked exception through unchanged; this method never returns
        // normally.
        throw (T) thrown;
    }
}
