/*
 * Deletes the current person when the Delete key (key code 0x7F, SWT.DEL) is released with no
 * modifier held; key presses are ignored.
 */
package cz.jalrofen.sanitka;

final class KeyPressHandler extends org.eclipse.swt.events.KeyAdapter {
   public final void keyReleased(org.eclipse.swt.events.KeyEvent p_keyPressed) {
      if(p_keyPressed.stateMask == 0 && p_keyPressed.keyCode == 0X7F) {
         AppContext.deletePerson();
      }
   }

   public final void keyPressed(org.eclipse.swt.events.KeyEvent p_keyReleased) {
   }
}
