package cz.jalrofen.sanitka.report;

// Inserts a line break when CTRL + ENTER is pressed
final class NewlineOnEnterListener
implements org.eclipse.swt.widgets.Listener {

	private org.eclipse.swt.widgets.Text textBox;
	
	// Constructor
	NewlineOnEnterListener(FormContext form, org.eclipse.swt.widgets.Text text) {
		super();
		
		textBox = text;
		return;
	}
	
	@Override
	public final void handleEvent(org.eclipse.swt.widgets.Event e) { 
		org.eclipse.swt.widgets.Text textWidget;
		org.eclipse.swt.graphics.Point sel;
		String text, newText, s;
		String EOL = "\n";
				
		// Check for EOL condition...
		if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
			// Only the CTRL bit may be set within the masked modifier bits, so Shift+Ctrl+Enter or
			// Alt+Ctrl+Enter are ignored.
			if ((e.stateMask & 0x470000) == org.eclipse.swt.SWT.CTRL) {  // CTRL + ENTER only
				textWidget = this.textBox;
				
				if (!textWidget.getEditable()) return;
				
				text = textWidget.getText();
				sel = textWidget.getSelection();
				// The selection is replaced by the line break; for example, text "ab" with the
				// selection 1..1 becomes "a\nb".
				newText = text.substring(0, sel.x) + EOL + text.substring(sel.y);
				textWidget.setText(newText);
				
				// Position the cursor after the inserted line break...
				int pos = sel.x + 1;
				s = textWidget.getText();
				// The cursor moves past one extra CR or LF if the widget stored the line break
				// with one.
				if (pos < s.length() && ((s.charAt(pos) == '\r') || (s.charAt(pos) == '\n'))) { pos++; } 
				textWidget.setSelection(pos, pos);
				
				// Disable event
				e.detail = org.eclipse.swt.SWT.TRAVERSE_NONE;
				e.doit = false;
			}
		}
		
		return;
	}
}
