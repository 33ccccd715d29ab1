/*
 * Carries a hint to a keyboard dialog. dialog.inputField is read when the runnable runs, not when
 * it is built, and setHint is queued with post to run later on that field's thread.
 */
package keyboard;

import com.sellerex.titan.KeyboardDialog;

/**
 * Shows the given text as the input field's hint. It is run on the game's thread, so it hands the
 * change on to the field's own (UI) thread.
 */
public final class KeyboardHintSetter implements Runnable {
    private final KeyboardDialog dialog;
    private final String hint;

    public KeyboardHintSetter(KeyboardDialog dialog, String hint) {
        this.dialog = dialog;
        this.hint = hint;
    }

    @Override
    public void run() {
        final KeyboardEditText field = dialog.inputField;
        field.post(() -> field.setHint(hint));
    }
}
