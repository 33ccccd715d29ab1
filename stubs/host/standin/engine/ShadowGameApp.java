package standin.engine;

import com.sellerex.titan.GameApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Loading the engine's library: there is none here, so it loads unless the engine says it is missing. */
@Implements(GameApp.class)
public class ShadowGameApp extends ShadowActivity {

    @Implementation
    protected void loadEngine() {
        if (Engine.libraryMissing) {
            throw new UnsatisfiedLinkError("engine library missing");
        }
    }
}
