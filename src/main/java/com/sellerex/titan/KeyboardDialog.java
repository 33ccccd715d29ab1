/*
 * Full-screen, transparent dialog that holds a text field and an OK button in a KeyboardLayout
 * while the on-screen keyboard is up. Touches on the layout are shifted into game-view coordinates
 * and dispatched to the game view, so the game stays usable behind the dialog. Static pendingText,
 * pendingFilters and imeOptions let callers configure the field before onCreate, which applies
 * them once. The static instance points at the live dialog from construction until onStop, and
 * getKeyboardSize and setImeOptions go through it.
 */
package com.sellerex.titan;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

import support.KeyboardLayout;
import keyboard.KeyboardEditText;

public class KeyboardDialog extends Dialog
{
	/**
	 * Set by the constructor and cleared by onStop; static helpers check it for null before use.
	 */
	public static KeyboardDialog instance;
	/**
	 * One shared Rect reused by getKeyboardSize, so no new Rect is made per call.
	 */
	public static final Rect visibleFrame;
	/**
	 * Kept in a static so that a dialog created later still gets the last options in onCreate.
	 */
	public static int imeOptions;
	
    public final KeyboardEditText inputField;
    public final KeyboardLayout container;
    public final GameApp owner;
    public Typeface typeface;
    public final Button okButton;
    public final int screenWidth;
    
    /**
     * Read once by onCreate and then cleared; onStop clears pendingText as well, but
     * pendingFilters only in onCreate.
     */
    public static String pendingText;
    public static InputFilter[] pendingFilters;
	
    static
    {
    	visibleFrame = new Rect();
    	
    	AtomicInteger theCounter1 = new AtomicInteger(1 + 0 - 0);
    }

    public KeyboardDialog(GameApp owner)
    {
        super(owner, R.style.KeyboardDialog);
        this.owner = owner;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputField = new KeyboardEditText(owner);
        okButton = new Button(owner);
        container = new KeyboardLayout(owner);
        Point screenSize = new Point();
        Display disp = owner.getWindowManager().getDefaultDisplay();
        
        disp.getSize(screenSize);
        // Final and read only here, so later rotation or display changes are not reflected.
        screenWidth = screenSize.x;
        instance = this;
    }

    /**
     * Uses the system display density and adds 0.5 before truncating, so positive values round to
     * nearest: 10 dp at density 2.0 gives 20.5, then 20 px.
     */
    public static int dpToPx( int dp)
	{
        Resources r = GameApp.getInstance().getResources();
        float px = (dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f;
        return (int) px;
	}
	
	/**
	 * Example: game view 1920 high, visible frame from 0 to 1100, field 100 high gives 1920 - 1100
	 * + 100 = 820. The result is 0 whenever the keyboard is not shown or no dialog exists.
	 */
	public static float getKeyboardSize(int gameViewHeight)
	{
		float size = 0;
		if (VirtualKeyboardHandler.keyboardShown)
		{
			if (instance != null && instance.inputField != null)
			{
				Rect rect = visibleFrame;
				instance.inputField.getWindowVisibleDisplayFrame(rect);
				int height = rect.bottom - rect.top;
				int inputHeight = instance.inputField.getHeight();
				size = (gameViewHeight - height) + inputHeight;
				 
				// A visible frame taller than the game view plus the field would give a negative
				// size, so it is clamped to 0.
				if (size < 0) {
					size = 0;
				}
			}
		}
		
		return size;
	}
	
    public static void setImeOptions(final int options)
	{
        // Stored even when no dialog exists, so onCreate can apply it later.
        imeOptions = options;
		if (instance != null && instance.inputField != null)
		{
			instance.inputField.setImeOptions(options);
		}
	}
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        KeyboardEditText input = inputField;
        typeface = input.getTypeface();
        input.setFocusable(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        input.setSingleLine();

        View.OnTouchListener listener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                // this ev is in raw space (has no offset)
                ev.setLocation(ev.getRawX(), ev.getRawY());

                // so we need to reverse system viewport offset
                int viewportOffset[] = new int[2];
                // Example: raw touch at (500, 800) with the game view at (0, 60) on screen is
                // translated to (500, 740) before dispatch.
                owner.getView().getLocationOnScreen(viewportOffset);
                Matrix reverseOffset = new Matrix();
                reverseOffset.setTranslate(-viewportOffset[0], -viewportOffset[1]);
                ev.transform(reverseOffset);

                return owner.getView().dispatchTouchEvent(ev);
            }
        };
        KeyboardLayout layout = container;
        layout.setOnTouchListener(listener);

        Button b = okButton;
        b.setId(View.generateViewId());

        b.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The press is handed to the game view's thread through runOnView, not handled on
                // the UI thread.
                owner.runOnView(new InputOkRunnable());
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(b);
        layout.addView(input);
        layout.setFitsSystemWindows(true);
        // The MATCH_PARENT params let the layout cover the whole window so it can catch touches
        // anywhere.
        setContentView(layout, params);
        
        // The text is applied after setContentView so the field is already attached, and cleared
        // so it is used only once.
        if (pendingText != null)
        {
            input.setText(pendingText);
            pendingText = null;
        }
        
        if (pendingFilters != null)
        {
            InputFilter[] filters = pendingFilters;
            input.setFilters(filters);
            pendingFilters = null;
        }
        
        input.setImeOptions(imeOptions);
        
        // Run last, after the content view is set: it removes dimming, sets a transparent
        // background, makes the window fill the screen and sets translucent bars and full screen.
        updateUIFlags();
    }
    
    @Override
    public final void onStop()
    {
        super.onStop();
        
        pendingText = null;
        // Clearing instance makes getKeyboardSize return 0 and setImeOptions only store options
        // until a new dialog is built.
        instance = null;
    }
    
    public void updateUIFlags()
    {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
