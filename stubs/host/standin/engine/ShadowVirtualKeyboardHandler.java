/*
 * Under Robolectric, each VirtualKeyboardHandler call runs here instead, handing its name and
 * arguments to Engine.record.
 */
package standin.engine;

import com.sellerex.titan.VirtualKeyboardHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of the virtual keyboard: it records what the keyboard reports. */
@Implements(VirtualKeyboardHandler.class)
public class ShadowVirtualKeyboardHandler {

    @Implementation
    protected static void keyboardSizeChanged(float width, float height) {
        Engine.record("keyboardSizeChanged", width, height);
    }

    @Implementation
    protected static void inputTextChanged(String input) {
        Engine.record("inputTextChanged", input);
    }

    @Implementation
    protected static void inputSelectionChanged(int start, int length) {
        Engine.record("inputSelectionChanged", start, length);
    }

    @Implementation
    protected static void inputKeyboardDismissed() {
        Engine.record("inputKeyboardDismissed");
    }

    @Implementation
    protected static void inputOkPressed() {
        Engine.record("inputOkPressed");
    }

    @Implementation
    protected static void inputEscPressed() {
        Engine.record("inputEscPressed");
    }
}
