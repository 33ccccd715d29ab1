/*
 * Shows, configures and hides a KeyboardDialog through static state: the current dialog, a shown
 * flag, and the last visibility and initial text, which the no-argument showKeyboard reuses. Work
 * that touches views is posted to the UI thread via GameApp. When no dialog exists yet, filters
 * and text are stored in KeyboardDialog's pending fields so they are not lost. The native
 * declarations at the end are the calls Java makes into the loaded native library to report
 * keyboard events.
 */
package com.sellerex.titan;

import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;

import registry.MessageRegistry;

import keyboard.KeyboardEditText;
import keyboard.KeyboardHintSetter;
import keyboard.KeyboardVisibilityUpdater;
import keyboard.TextSetter;

public class VirtualKeyboardHandler {
	
	public static boolean keyboardShown = false;
	public static boolean inputVisible;
	public static String initialText;
	/**
	 * A dialog that is still showing is reused by showKeyboard, and any other is replaced with a
	 * new one.
	 */
	public static KeyboardDialog keyboardDialog = null;
	
	private static class AsciiOnlyFilter implements InputFilter {
		@Override
		public final CharSequence filter(CharSequence charsequence, int start,
					int end, Spanned spanned, int dstart, int dend) {
			// Returning a non-null value replaces the whole source range start..end, so one
			// non-ASCII character discards the full inserted chunk. Returning null keeps the input
			// unchanged.
			for(int i = start; i < end; i++) if(charsequence.charAt(i) >= '\u0080') return MessageRegistry.get(87); // non-ASCII character
			return null;
		}
	}
	
	public static final AsciiOnlyFilter asciiFilter = new AsciiOnlyFilter();
	
	public static float getKeyboardSize( int size ) {
		return KeyboardDialog.getKeyboardSize( size );
	}

	/**
	 * The shown flag is cleared even when no dialog exists, so the flag and the dialog can
	 * disagree until the next show.
	 */
	public static void hideKeyboard() {
		if( keyboardDialog != null ) {
			KeyboardVisibilityUpdater updater = new KeyboardVisibilityUpdater( false, true );
			GameApp.getInstance().runOnUiThread( updater );
		}
		keyboardShown = false;
	}

	/**
	 * A negative maxLen means no length limit, and flags == 0 selects ASCII-only input. For
	 * example, (10, 0) gives [LengthFilter(10), asciiFilter], while (-1, 1) gives an empty array,
	 * which removes any earlier filters.
	 */
	public static void setMaxTextLength( int maxLen, int flags ) {
		boolean asciiOnly = flags == 0;
		InputFilter[] filters = new InputFilter[ ( maxLen >= 0 ? 1 : 0 ) + ( asciiOnly ? 1 : 0 ) ];
		int next = 0;
		if( maxLen >= 0 ) filters[ next++ ] = new InputFilter.LengthFilter( maxLen );
		
		int imeOpt;
		if( asciiOnly ) {
			filters[ next ] = asciiFilter;
			imeOpt = -1845493754;
		}
		else imeOpt = 301989894;
		
		// The filters are stored for a dialog created later and are also applied at once to a
		// dialog whose input field already exists.
		KeyboardDialog.pendingFilters = filters; // just in case keyboard dialog isn't initialized yet
		KeyboardDialog dialog = KeyboardDialog.instance;
		if( dialog != null && dialog.inputField != null )
			dialog.inputField.setFilters( filters );
		KeyboardDialog.setImeOptions( imeOpt );
	}

	/**
	 * The bytes are decoded with the charset named by the registry. If decoding fails, the text is
	 * dropped after the exception is reported. With no dialog instance, the text waits in
	 * pendingText. With a dialog but no app instance, it is dropped.
	 */
	public static void setText( byte[] text ) {	
		String str = null;
		try {
			str = new String( text, MessageRegistry.get(5) );
		}
		catch( UnsupportedEncodingException e ) {
			GameApp.debuggerException( e );
			return;
		}
		if( KeyboardDialog.instance != null ) {
			GameApp app = GameApp.getInstance();
			if( app != null ) {
				TextSetter setter = new TextSetter( str );
				GameApp.getInstance().runOnUiThread( setter );
			}
		}
		else KeyboardDialog.pendingText = str;
	}

	public static void showKeyboard() {
		
		showKeyboard( inputVisible, initialText );
	}
	
	public static void updateUIFlags() {
		if( VirtualKeyboardHandler.keyboardDialog != null )
			VirtualKeyboardHandler.keyboardDialog.updateUIFlags();
	}
	
	/**
	 * The arguments are saved before posting so that a later showKeyboard() repeats the same mode
	 * and text.
	 */
	public static void showKeyboard( boolean inputVisible, String initialText ) {
		
		final GameApp app = GameApp.getInstance();
		VirtualKeyboardHandler.inputVisible = inputVisible;
		VirtualKeyboardHandler.initialText = initialText;

		app.runOnUiThread( new Runnable() {
			
			@Override
			public final void run() {
				if( VirtualKeyboardHandler.keyboardDialog == null || !VirtualKeyboardHandler.keyboardDialog.isShowing() ) {
						VirtualKeyboardHandler.keyboardDialog = new KeyboardDialog( app );
				}
				else VirtualKeyboardHandler.keyboardDialog.isShowing();

				VirtualKeyboardHandler.keyboardDialog.updateUIFlags();
				
				Button b = VirtualKeyboardHandler.keyboardDialog.okButton;
				GameApp dialogApp = VirtualKeyboardHandler.keyboardDialog.owner;
				KeyboardEditText e = VirtualKeyboardHandler.keyboardDialog.inputField;
				
				// In visible mode, a styled field fills the bottom row up to the start of the OK
				// button. A hint is set only when initialText has non-whitespace content.
				if( inputVisible ) {
					
					e.setBackgroundResource( R.drawable.edit_text_style );
					e.setTextAppearance( dialogApp, R.style.largeEdittextText );
					e.setWidth( VirtualKeyboardHandler.keyboardDialog.screenWidth );
					e.setTypeface( VirtualKeyboardHandler.keyboardDialog.typeface );

					int hpad = KeyboardDialog.dpToPx( 8 );
					int vpad = KeyboardDialog.dpToPx( 6 );
					
					e.setPadding( hpad, vpad, hpad, vpad );
					
					if( initialText != null && initialText.trim().length() > 0 )
						dialogApp.runOnView( new KeyboardHintSetter( VirtualKeyboardHandler.keyboardDialog, initialText ) );
					
					int padding = KeyboardDialog.dpToPx(14);
					
					b.setBackgroundResource( R.drawable.edit_text_style );
					b.setText( MessageRegistry.get(84) );
					b.setPadding( padding, 0, padding, 0 );
					
					int margin = KeyboardDialog.dpToPx( 2 );
					RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT );
					bp.setMargins( margin, 0, 0, 0);
					
					RelativeLayout.LayoutParams ep = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT );
					ep.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
					bp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
					bp.addRule( RelativeLayout.ALIGN_PARENT_END);
					// This rule depends on the button's id, so the button must have a valid id for
					// the field to stop at its start.
					ep.addRule( RelativeLayout.START_OF, b.getId() );
					b.setLayoutParams( bp );
					b.setHeight(e.getHeight());
					e.setLayoutParams(ep);
				}
				else {
					// In hidden mode, the button and field shrink to 1 pixel with no background
					// and invisible text, so the field can still take focus and keyboard input
					// while staying out of sight.
					b.setBackgroundDrawable( null );
					b.setText( MessageRegistry.get(85) );
					b.setHeight(1);
					e.setBackgroundDrawable( null );
					e.setTextAppearance( dialogApp, R.style.invisibleText );
					e.setWidth(1);
					
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT );
					p.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
					e.setLayoutParams( p );
				}
				
				// 16 = SOFT_INPUT_ADJUST_RESIZE while showing, then 4 = SOFT_INPUT_STATE_VISIBLE
				VirtualKeyboardHandler.keyboardDialog.getWindow().setSoftInputMode( 16 );
				VirtualKeyboardHandler.keyboardDialog.show();
				VirtualKeyboardHandler.keyboardDialog.getWindow().setSoftInputMode( 4 );
				
				e.requestFocus();
				InputMethodManager i = (InputMethodManager)dialogApp.getSystemService( MessageRegistry.get(86) );
				// On API 33 and up, the field alone is asked to show the keyboard. On older
				// versions, each fallback runs only when the previous call returned false: first
				// the container, then a forced show on the field, then a toggle.
				if( Build.VERSION.SDK_INT >= 33 ) {
					i.showSoftInput( e, 0 );
				}
				else {
					boolean show = i.showSoftInput( VirtualKeyboardHandler.keyboardDialog.container, 0 );
					if( !show ) show = i.showSoftInput( e, InputMethodManager.SHOW_FORCED );
					if( !show ) i.toggleSoftInput( 0, InputMethodManager.HIDE_IMPLICIT_ONLY );
				}
				
				// The flag is set only once this posted block runs, so it can still be false right
				// after showKeyboard returns.
				VirtualKeyboardHandler.keyboardShown = true;
			}
		});
	}

	public static native void keyboardSizeChanged( float width, float height );
	public static native void inputTextChanged( String input );
	public static native void inputSelectionChanged( int start, int length );
	public static native void inputKeyboardDismissed();
	public static native void inputOkPressed();
	public static native void inputEscPressed();
	public static native String getFontPath(String fontName);
}
