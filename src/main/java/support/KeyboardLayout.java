/*
 * Size reports are queued rather than called directly. The game thread therefore receives floats
 * computed on the UI thread at the moment of each change.
 */
package support;

import android.widget.RelativeLayout;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.KeyboardDialog;
import com.sellerex.titan.VirtualKeyboardHandler;

/**
 * The keyboard dialog's root. The dialog resizes with the soft keyboard, so each change of its
 * size tells the game, on the game's thread, the keyboard's width and the height it covers (see
 * KeyboardDialog.getKeyboardSize).
 */
public class KeyboardLayout extends RelativeLayout {
    private final GameApp app;

    public KeyboardLayout(GameApp app) {
        super(app);
        this.app = app;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float width = w;
        // The height is not h. It is derived from the game view's current height by
        // KeyboardDialog.getKeyboardSize, while the width is the layout's own new width.
        final float height = KeyboardDialog.getKeyboardSize(app.getView().getHeight());
        app.runOnView(() -> VirtualKeyboardHandler.keyboardSizeChanged(width, height));
    }
}
