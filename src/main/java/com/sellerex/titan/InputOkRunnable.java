/*
 * Runnable that forwards an OK press to VirtualKeyboardHandler.inputOkPressed; KeyboardDialog
 * posts it through runOnView.
 */
package com.sellerex.titan;

public final class InputOkRunnable
  implements Runnable
{
  public void run()
  {
    VirtualKeyboardHandler.inputOkPressed();
  }
}
