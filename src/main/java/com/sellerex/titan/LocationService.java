/*
 * Bridges Android location updates to native code through the native locationChanged method. The
 * constructor builds a one-entry permission list and looks up the LocationManager; init must store
 * the native handle before fixes arrive. startUpdatingLocation, on the UI thread, either requests
 * the permission with request code 1 while registered as an activity listener, or posts a
 * LocationUpdateStarter at once. onRequestPermissionsResult unregisters itself and starts updates
 * for each granted permission. Each fix is stored in lastLocation and sent as latitude and
 * longitude with the handle on the game view's thread.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import resources.AppUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import registry.MessageRegistry;

import support.LocationUpdateStarter;

public class LocationService implements LocationListener, GameApp.ActivityEventListener
{
	/**
	 * Overwritten by every fix in onLocationChanged; isBetterLocation is not consulted there.
	 */
	public static Location lastLocation;
	/**
	 * Holds the single entry built by decodeChars; it is requested and then checked in
	 * onRequestPermissionsResult.
	 */
	public final String[] requiredPermissions;
	public final GameApp activity;
    public final LocationManager locationManager;
    /**
     * Set by init and passed as the first argument of every locationChanged call; it stays 0 until
     * init runs.
     */
    public long minTimeMs;

	public LocationService()
	{
		String[] permissions = new String[1];
		char[] chars = decodeChars(1837195123 - 1702832681 - 95);
		permissions[0] = new String(chars).intern();
		requiredPermissions = permissions;
		activity = GameApp.getInstance();
		// The service name is assembled character by character.
		char[] serviceChars = new char[8];
		serviceChars[0] = (char) (0x7fe6 ^ 0x7f8a);
		serviceChars[6] = (char) (serviceChars[0] ^ 3);
		serviceChars[3] = (char) (serviceChars[6] ^ 0xe);
		serviceChars[2] = (char) (serviceChars[0] ^ 0xf);
		serviceChars[1] = (char) (serviceChars[3] ^ 0xe);
		serviceChars[4] = (char) (serviceChars[0] ^ 0x18);
		serviceChars[5] = (char) (serviceChars[4] ^ 0x1d);
		serviceChars[7] = (char) (serviceChars[3] ^ 0xf);
        // The assembled name goes to getSystemService, and the result is cast to LocationManager.
        locationManager = (LocationManager) activity.getSystemService(new String(serviceChars).intern());
	}

	public static native void locationChanged(long handle, double latitude, double longitude);

	// Decides whether a new fix should replace the current one.
	public static boolean isBetterLocation(Location location, Location currentLocation)
	{
		// If both are null, this check fails and the next returns false.
		if (currentLocation == null && location != null) {
			return true;
		}
		if (location == null) {
			return false;
		}
		// Example: current fix at t=0 with accuracy 10, new fix at t=30000 with accuracy 50. The
		// delta is within 120000 ms either way, so accuracy decides.
		long timeDelta = location.getTime() - currentLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 120000L;
		boolean isSignificantlyOlder = timeDelta < -120000L;
		boolean isNewer = timeDelta > 0L;
		if (isSignificantlyNewer) {
			return true;
		}
		if (isSignificantlyOlder) {
			return false;
		}
		// The float difference is truncated to int, so a gap under 1 counts as equal accuracy.
		int accuracyDelta = (int) (location.getAccuracy() - currentLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		String provider = location.getProvider();
		String currentProvider = currentLocation.getProvider();
		boolean isFromSameProvider = provider == null ? currentProvider == null : provider.equals(currentProvider);
		if (isMoreAccurate) {
			return true;
		}
		if (isNewer && !isLessAccurate) {
			return true;
		}
		// In the example, accuracy delta 40 is worse but not over 200, so the answer is true only
		// when both fixes share a provider.
		return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
	}

	public void init(long ptr)
	{
		// Must be called before the first fix, or native code receives a handle of 0.
		minTimeMs = ptr;
	}

	public boolean isEnabled()
	{
		// Reads the secure setting named by registry entry 605; if that setting is missing,
		// location is reported as off.
		String isEnabledKey = MessageRegistry.get(605);
		boolean isLocationEnabled = true;
		try {
			isLocationEnabled = Settings.Secure.getInt(activity.getContentResolver(), isEnabledKey) != 0;
		} catch (Settings.SettingNotFoundException e) {
			AppUtils.logException(MessageRegistry.get(606), MessageRegistry.get(607), e);
			isLocationEnabled = false;
		}

		return isLocationEnabled;
	}

	public void onLocationChanged(final Location location)
	{
		// Every fix is posted to the game view's thread, so native code is not called on the
		// thread that delivered the fix.
		lastLocation = location;
		Runnable update = new Runnable()
		{
			public void run()
			{
			 locationChanged(minTimeMs, location.getLatitude(), location.getLongitude());
			}
		};
		activity.runOnView(update);
	}

	public void onProviderDisabled(String provider) {}

	public void onProviderEnabled(String provider) {}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 1 matches the request made in startUpdatingLocation; other codes are ignored and
		// the listener stays registered.
		if (requestCode == 1)
		{
			// Unregistered before the grants are checked, so each request is answered once.
			activity.removeActivityEventListener(this);
			for (String permission : requiredPermissions) {
				boolean permissionExists = false;
				// A permission counts as granted only if it appears in the result with
				// PERMISSION_GRANTED.
				for (int i = 0; i < permissions.length && !permissionExists; i++) {
					String permissionCheck = permissions[i];
					// 0: permission granted
					if (permissionCheck.equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						permissionExists = true;
					}
				}

				if (!permissionExists) {
					String tag = MessageRegistry.get(608);
					String message = MessageRegistry.get(609);
					AppUtils.logWarning(tag, message);
					AppUtils.logWarning(tag, permission);
				} else {
					// Posted once per granted required permission; with the single entry in
					// requiredPermissions that is at most once.
					GameApp.getInstance().runOnUiThread(new LocationUpdateStarter(this, this));
				}
			}
		}
		}

	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * Blocks the calling thread until the UI thread has started the activity. It returns true only
	 * if startActivity completed, and false after logging the cause of any failure.
	 */
	public boolean showSystemSettings()
	{
		boolean result = false;

		try
		{
			FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>()
			{
				public Boolean call()
					throws Exception
				{
					Intent intent = new Intent(MessageRegistry.get(9));
					activity.startActivity(intent);

					return Boolean.valueOf(true);
				}
			});
			// When called on the UI thread, runOnUiThread runs the task at once, so the following
			// get does not wait forever.
			activity.runOnUiThread(future);
			try
			{
				result = ((Boolean)future.get()).booleanValue();
			}
			catch (Exception e)
			{
				Throwable mainException = e.getCause();
				AppUtils.logError(MessageRegistry.get(610), MessageRegistry.get(611), mainException);
			}
		}
		catch (Exception localException) {}

		return result;
	}

	public void startUpdatingLocation()
	{
		final LocationService outer = this;
		GameApp.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Only registry entry 6 is checked here; when it is not granted, the service
				// registers as a listener before asking, so the result comes back to
				// onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(activity, MessageRegistry.get(6)) != PackageManager.PERMISSION_GRANTED)
				{
					activity.addActivityEventListener(outer);
					ActivityCompat.requestPermissions(activity, LocationService.this.requiredPermissions, 1);
				}
				else
				{
					GameApp.getInstance().runOnUiThread(new LocationUpdateStarter(LocationService.this, LocationService.this));
				}
			}
		});
	}

	@SuppressLint({"MissingPermission"})
	public void stopUpdatingLocation()
	{
		final LocationService outer = this;
		GameApp.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Runs on the UI thread; a SecurityException from removing updates is logged,
					// and then the activity listener is not removed.
					LocationService.this.locationManager.removeUpdates(outer);
					activity.removeActivityEventListener(outer);
				}
				catch (SecurityException e)
				{
					AppUtils.logException(MessageRegistry.get(7), MessageRegistry.get(8), e);
				}
			}
		});
	}

	// Builds the characters of an obfuscated string from the given key.
	private static char[] decodeChars(int key)
	{
		// Every entry comes from entry 31, the only one that uses key, through a chain of XORs.
		// The order of assignments therefore matters, because each line reads an entry set
		// earlier.
		char[] chars = new char[39];
		chars[31] = (char) (0x34a7 ^ key);
		chars[7] = (char) (chars[31] ^ 0x62);
		chars[6] = (char) (chars[31] ^ 0x28);
		chars[28] = (char) (chars[31] ^ 2);
		chars[8] = (char) (chars[7] ^ 0x5e);
		chars[13] = (char) (chars[31] ^ 0x3f);
		chars[17] = (char) (chars[7] ^ 0x40);
		chars[10] = (char) (chars[17] ^ 0x1c);
		chars[35] = (char) (chars[8] ^ 0x24);
		chars[32] = (char) (chars[6] ^ 0x2b);
		chars[9] = (char) (chars[32] ^ 0x2a);
		chars[24] = (char) (chars[10] ^ 0x21);
		chars[30] = (char) (chars[35] ^ 0xb);
		chars[3] = (char) (chars[30] ^ 0x2d);
		chars[18] = (char) (chars[13] ^ 0x5d);
		chars[4] = (char) (chars[8] ^ 0x1f);
		chars[12] = (char) (chars[17] ^ 7);
		chars[33] = (char) (chars[32] ^ 0xc);
		chars[29] = (char) (chars[10] ^ 0x37);
		chars[14] = (char) (chars[9] ^ 0x16);
		chars[25] = (char) (chars[35] ^ 0xb);
		chars[34] = (char) (chars[4] ^ 0x2e);
		chars[37] = (char) (chars[29] ^ 0xa);
		chars[2] = (char) (chars[31] ^ 0x28);
		chars[16] = (char) (chars[29] ^ 0x2a);
		chars[38] = (char) (chars[31] ^ 2);
		chars[19] = (char) (chars[3] ^ 0x33);
		chars[22] = (char) (chars[8] ^ 0x35);
		chars[36] = (char) (chars[19] ^ 8);
		chars[23] = (char) (chars[4] ^ 0x3c);
		chars[11] = (char) (chars[19] ^ 0x2c);
		chars[26] = (char) (chars[16] ^ 0x29);
		chars[27] = (char) (chars[38] ^ 7);
		chars[5] = (char) (chars[38] ^ 0x27);
		chars[1] = (char) (chars[10] ^ 0x1c);
		chars[21] = (char) (chars[6] ^ 0x27);
		chars[0] = (char) (chars[6] ^ 5);
		chars[20] = (char) (chars[11] ^ 0x2e);
		chars[15] = (char) (chars[36] ^ 0x20);
		return chars;
	}
}
