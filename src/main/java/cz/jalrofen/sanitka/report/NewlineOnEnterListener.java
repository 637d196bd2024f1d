package cz.jalrofen.sanitka.report;

// Inserts a line break when CTRL + ENTER is pressed
final class NewlineOnEnterListener
implements org.eclipse.swt.widgets.z {

	private org.eclipse.swt.widgets.S textBox;
	
	// Constructor
	NewlineOnEnterListener(FormContext l, org.eclipse.swt.widgets.S i) {
		super();
		
		textBox = i;
		return;
	}
	
	@Override
	public final void a(org.eclipse.swt.widgets.o e) { 
		org.eclipse.swt.widgets.S it;
		org.eclipse.swt.d.t sel;
		String text, newText, s;
		String EOL = "\n";
				
		// Check for EOL condition...
		if (e.d == 4) {
			// Only the CTRL bit may be set within the masked modifier bits, so Shift+Ctrl+Enter or
			// Alt+Ctrl+Enter are ignored.
			if ((e.r & 0x470000) == 262144) {  // CTRL + ENTER only
				it = this.textBox;
				
				if (!it.y()) return;
				
				text = it.C();
				sel = it.B();
				// The selection is replaced by the line break; for example, text "ab" with the
				// selection 1..1 becomes "a\nb".
				newText = text.substring(0, sel.a) + EOL + text.substring(sel.b);
				it.b(newText);
				
				// Position the cursor after the inserted line break...
				int pos = sel.a + 1;
				s = it.C();
				// The cursor moves past one extra CR or LF if the widget stored the line break
				// with one.
				if (pos < s.length() && ((s.charAt(pos) == '\r') || (s.charAt(pos) == '\n'))) { pos++; } 
				it.av(pos, pos);
				
				// Disable event
				e.d = 0;
				e.x = false;
			}
		}
		
		return;
	}
}
