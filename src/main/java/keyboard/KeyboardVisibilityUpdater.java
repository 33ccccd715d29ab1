/*
 * Drives the soft keyboard of whichever dialog VirtualKeyboardHandler.keyboardDialog holds when it
 * runs. visible set to true focuses the field and shows the keyboard, false hides it, and dismiss
 * then closes the dialog.
 */
package keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.sellerex.titan.KeyboardDialog;
import com.sellerex.titan.VirtualKeyboardHandler;

/**
 * Run on the UI thread: shows or hides the soft keyboard of the open keyboard dialog and, when
 * asked, dismisses the dialog.
 */
public final class KeyboardVisibilityUpdater implements Runnable {
    private final boolean visible;
    private final boolean dismiss;

    public KeyboardVisibilityUpdater(boolean visible, boolean dismiss) {
        this.visible = visible;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        KeyboardDialog dialog = VirtualKeyboardHandler.keyboardDialog;
        if (dialog == null) {
            // With no open dialog the runnable does nothing.
            return;
        }
        InputMethodManager manager =
                (InputMethodManager) dialog.owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // The field takes focus before showSoftInput because the keyboard is shown for the
            // focused view. Focus is requested even when no manager is found.
            dialog.inputField.requestFocus();
            if (manager != null) {
                manager.showSoftInput(dialog.inputField, 0);
            }
        } else if (manager != null) {
            manager.hideSoftInputFromWindow(dialog.inputField.getWindowToken(), 0);
        }
        // isShowing skips a dialog that is already closed. With visible false and dismiss true,
        // the keyboard is hidden first and then the dialog goes.
        if (dismiss && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
