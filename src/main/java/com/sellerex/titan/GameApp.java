/*
 * Hosts the native engine. onCreate records the instance and the library directory, puts a
 * SurfaceView on screen, starts a thread for engine work, loads the native library and then starts
 * the bridges. Other code reaches the activity through getInstance() and posts engine work with
 * runOnView. Permission results are passed to the registered listeners.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: it loads the engine, shows the engine's view and runs engine work on the
 * engine's own thread. The bridges (SupercellId, HelpshiftTitan, LocationService, the keyboard)
 * reach it through getInstance().
 */
public class GameApp extends Activity {

    public interface ActivityEventListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final String TAG = "GameApp";
    private static final String ENGINE_LIBRARY = "game";

    /**
     * This is set in onCreate and never cleared here. It is null until the first onCreate and
     * points to the newest activity after that.
     */
    private static GameApp instance;

    public String libraryDir;
    private SurfaceView view;
    private Handler engineHandler;
    private final List<ActivityEventListener> activityEventListeners = new ArrayList<ActivityEventListener>();

    public static GameApp getInstance() {
        return instance;
    }

    public static void debuggerException(Throwable e) {
        Log.e(TAG, "Exception", e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        libraryDir = getApplicationInfo().nativeLibraryDir;
        view = new SurfaceView(this);
        setContentView(view);
        // A single looper thread runs all posted engine work, in the order it was posted, off the
        // UI thread.
        HandlerThread engineThread = new HandlerThread("engine");
        engineThread.start();
        engineHandler = new Handler(engineThread.getLooper());

        // If the native library can't be loaded, ReinstallPromptRunnable is run and the rest of
        // setup is skipped. runOnUiThread runs it at once, because onCreate already runs on the UI
        // thread.
        try {
            loadEngine();
        } catch (UnsatisfiedLinkError e) {
            runOnUiThread(new ReinstallPromptRunnable(this));
            return;
        }
        // The engine creates the bridge once loaded; the hosts follow the configuration it hands over.
        new SupercellId().init(true);
        // The launch intent is passed on here. onNewIntent does the same for later intents, after
        // storing each one with setIntent.
        HelpshiftTitan.handlePushInternal(this, getIntent());
    }

    private void loadEngine() {
        System.loadLibrary(ENGINE_LIBRARY);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        HelpshiftTitan.handlePushInternal(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HelpshiftTitan.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop runs over a copy of the list, so a listener may add or remove listeners during
        // its callback.
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(activityEventListeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * The runnable runs on the engine thread, not the UI thread. Call this only after onCreate has
     * created engineHandler.
     */
    public void runOnView(Runnable runnable) {
        engineHandler.post(runnable);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }
}
