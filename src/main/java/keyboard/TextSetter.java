/*
 * Loads a string into the field of KeyboardDialog.instance, and does nothing when no dialog is
 * open.
 */
package keyboard;

import com.sellerex.titan.KeyboardDialog;

/**
 * Run on the UI thread: puts the text into the open keyboard dialog's field, cursor at the end.
 */
public final class TextSetter implements Runnable {
    private final String text;

    public TextSetter(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        KeyboardDialog dialog = KeyboardDialog.instance;
        if (dialog == null) {
            return;
        }
        dialog.inputField.setText(text);
        // length() is the new text's length, so "abc" puts the cursor at 3. setText and
        // setSelection both fire the KeyboardEditText listeners, so the game hears of the new text
        // and selection too.
        dialog.inputField.setSelection(dialog.inputField.length());
    }
}
