package cz.jalrofen.sanitka;

final class ShortcutKeyListenerTwo extends org.eclipse.swt.c.l {
    
    @Override
    public final void b(org.eclipse.swt.c.m m1) {
        
        // 0x7F (127) ....... delete key
        if ((m1.c == 0) && (m1.b == 0x7F)) {
            AppContext.deleteFromSecondTable();
            return;
        }

    }
    
    @Override
    public final void a(org.eclipse.swt.c.m m1) {
    }
    
}
