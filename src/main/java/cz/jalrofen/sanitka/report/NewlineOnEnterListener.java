package cz.jalrofen.sanitka.report;

// Inserts a line break when CTRL + ENTER is pressed
final class NewlineOnEnterListener
implements org.eclipse.swt.widgets.Listener {

	private org.eclipse.swt.widgets.Text textBox;
	
	// Constructor
	NewlineOnEnterListener(FormContext l, org.eclipse.swt.widgets.Text i) {
		super();
		
		textBox = i;
		return;
	}
	
	@Override
	public final void handleEvent(org.eclipse.swt.widgets.Event e) { 
		org.eclipse.swt.widgets.Text it;
		org.eclipse.swt.graphics.Point sel;
		String text, newText, s;
		String EOL = "\n";
				
		// Check for EOL condition...
		if (e.detail == 4) {
			// Only the CTRL bit may be set within the masked modifier bits, so Shift+Ctrl+Enter or
			// Alt+Ctrl+Enter are ignored.
			if ((e.stateMask & 0x470000) == 262144) {  // CTRL + ENTER only
				it = this.textBox;
				
				if (!it.getEditable()) return;
				
				text = it.getText();
				sel = it.getSelection();
				// The selection is replaced by the line break; for example, text "ab" with the
				// selection 1..1 becomes "a\nb".
				newText = text.substring(0, sel.x) + EOL + text.substring(sel.y);
				it.setText(newText);
				
				// Position the cursor after the inserted line break...
				int pos = sel.x + 1;
				s = it.getText();
				// The cursor moves past one extra CR or LF if the widget stored the line break
				// with one.
				if (pos < s.length() && ((s.charAt(pos) == '\r') || (s.charAt(pos) == '\n'))) { pos++; } 
				it.setSelection(pos, pos);
				
				// Disable event
				e.detail = 0;
				e.doit = false;
			}
		}
		
		return;
	}
}
