/*
 * Turns the field's UI-thread events into calls on VirtualKeyboardHandler. Each report captures
 * its values first and is queued with app.runOnView, so the handler runs later on the game's
 * thread and never inline.
 */
package keyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.InputOkRunnable;
import com.sellerex.titan.VirtualKeyboardHandler;

/**
 * The keyboard dialog's input field. It reports to the game, on the game's thread, its text, its
 * selection, the IME's action key (as the OK button), the back key that closes the keyboard and
 * the escape key.
 */
public class KeyboardEditText extends EditText {
    /**
     * Null while the EditText constructor runs, because the superclass is built before this field
     * is assigned.
     */
    private final GameApp app;

    public KeyboardEditText(GameApp app) {
        super(app);
        this.app = app;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The Editable keeps changing, but the String queued here is a snapshot of the
                // text right after this edit.
                final String text = s.toString();
                app.runOnView(() -> VirtualKeyboardHandler.inputTextChanged(text));
            }
        });
        setOnEditorActionListener((view, actionId, event) -> {
            // A hardware Enter comes as a down and an up: only the down counts.
            boolean enterUp = actionId == EditorInfo.IME_NULL && event != null
                    && event.getAction() != KeyEvent.ACTION_DOWN;
            // Soft keyboard action keys and the down of a hardware Enter both count. A hardware
            // Enter arrives as IME_NULL with ACTION_DOWN and then ACTION_UP, which gives exactly
            // one InputOkRunnable.
            if (!enterUp) {
                app.runOnView(new InputOkRunnable());
            }
            // The action is always reported as handled, the ignored up included, so the field's
            // own default action never runs.
            return true;
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called by the TextView constructor too, before app is set.
        if (app == null) {
            return;
        }
        // The selection can arrive reversed. A drag from 5 back to 2 gives start 2 and length 3,
        // and a bare cursor at 4 gives start 4 and length 0.
        final int start = Math.min(selStart, selEnd);
        final int length = Math.abs(selEnd - selStart);
        app.runOnView(() -> VirtualKeyboardHandler.inputSelectionChanged(start, length));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back while the keyboard shows closes it: the game hears of it and the dialog goes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            app.runOnView(VirtualKeyboardHandler::inputKeyboardDismissed);
            VirtualKeyboardHandler.hideKeyboard();
            // Consumed, so no later handler sees this back key.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            app.runOnView(VirtualKeyboardHandler::inputEscPressed);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
