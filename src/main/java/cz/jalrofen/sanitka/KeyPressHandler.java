package cz.jalrofen.sanitka;

/**
 * Acts only on the Delete key (0x7F) when the modifier value is 0.
 */
final class KeyPressHandler extends org.eclipse.swt.c.l {
   public final void b(org.eclipse.swt.c.m p_keyPressed) {
      if(p_keyPressed.c == 0 && p_keyPressed.b == 0X7F) {
         AppContext.access$7200();
      }
   }

   public final void a(org.eclipse.swt.c.m p_keyReleased) {
   }
}
