/*
 * Wraps a Text whose edits a pluggable TextFieldBase vets and whose text it converts to and from a
 * value; setFormatter must be called before setValue or getValue.
 */
package cz.jalrofen.lib.ui.formatted;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import cz.jalrofen.lib.format.TextFieldBase;

/**
 * A text field whose input a format checks and whose text it converts to a value.
 */
public class FormattedField {

    private final Text text;
    private TextFieldBase formatter;

    public FormattedField(Composite parent, int style) {
        text = new Text(parent, style);
        text.addVerifyListener(event -> {
            // Until a formatter is set, every edit is accepted.
            if (formatter != null) formatter.onKeyInput(event);
        });
    }

    public void setFormatter(TextFieldBase formatter) {
        this.formatter = formatter;
        // Binds the formatter to this Text so it reads and writes it directly.
        formatter.setTextWidget(text);
    }

    public Text getControl() {
        return text;
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setValue(Object value) {
        formatter.setValue(value);
    }

    public Object getValue() {
        return formatter.getValue();
    }

    public void setLayoutData(Object layoutData) {
        text.setLayoutData(layoutData);
    }
}
