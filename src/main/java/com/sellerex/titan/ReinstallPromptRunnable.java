/*
 * Builds and shows a dialog that cannot be cancelled, with two buttons. Its message is a string
 * resource with one placeholder replaced by the app's library directory. Both buttons finish the
 * app, and the negative button first starts an activity for the app's package.
 */
package com.sellerex.titan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import registry.MessageRegistry;

public final class ReinstallPromptRunnable implements Runnable {
	
	public final GameApp app;
	
	public ReinstallPromptRunnable( GameApp app ) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				
				// -2 is DialogInterface.BUTTON_NEGATIVE, so only the button added with
				// setNegativeButton builds the package-name URI intent.
				if( which == -2 ) {
					
					final Intent i = new Intent();
					i.setAction( MessageRegistry.get(397) );
					final String pkgName = GameApp.getInstance().getPackageName();
					i.setData( Uri.fromParts( MessageRegistry.get(398), pkgName, null ) );
					app.startActivity( i );
				}
				app.finish();
			}
		};
		
		String msg = app.getResources().getString( R.string.UnsatisfiedLinkErrorReinstallPrompt );
		final String library = app.libraryDir;
		msg = msg.replace( MessageRegistry.get( 161 ), library );
		
		AlertDialog.Builder builder = new AlertDialog.Builder( app );
        builder.setMessage( msg );
        builder.setPositiveButton( MessageRegistry.get( 162 ), listener );
        builder.setNegativeButton( MessageRegistry.get( 163 ), listener );
        builder.setCancelable(false);
        builder.create().show();
	}
}
