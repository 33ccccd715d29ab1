/*
 * Shared helpers for the SDK's fragments and activities: they find the hosting MainActivity, hide
 * the soft keyboard, open links, and classify the screen's shape. The screen-shape properties
 * build on each other. isMobileLandscape combines isLandscape and isSortOfATablet, and
 * is360pLandscape, isMobilePortrait and isPhoneOrLandscape build on those. All of them read the
 * current Resources configuration on every call, so a rotation is picked up without any cached
 * state. Where one helper exists as a function, an extension function and an extension property,
 * the extra forms get their own JVM names.
 */
package com.sellerex.id.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import resources.AppUtils
import kotlin.math.max

// The helpers below are called in several forms (function, extension function, extension
// property); each form is declared once, the extra forms under their own JVM names.

/**
 * The fragment's activity as the SDK's MainActivity; null while the fragment is detached.
 */
fun getMainActivity(fragment: Fragment): MainActivity? = fragment.activity as? MainActivity

/**
 * The extension compiles to a static getMainActivity(Fragment), the same JVM signature as the
 * plain function above, so it needs a distinct JVM name to compile.
 */
@JvmName("getMainActivityOf")
fun Fragment.getMainActivity(): MainActivity? = getMainActivity(this)

/**
 * The property getter would also compile to getMainActivity(Fragment), hence its renamed getter;
 * all three forms give the same result, including null when the host is not a MainActivity.
 */
val Fragment.mainActivity: MainActivity?
    @JvmName("mainActivityOf") get() = getMainActivity(this)

fun hideKeyboard(activity: Activity) {
    // With no focused view, the window's decor view still carries the window token the keyboard is
    // bound to; with no window at all there is nothing to hide and the call returns quietly.
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    // The safe cast turns a missing input method service into a no-op instead of a crash.
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Renamed for the same JVM clash with hideKeyboard(Activity).
 */
@JvmName("hideKeyboardOf")
fun Activity.hideKeyboard() = hideKeyboard(this)

/**
 * The game is offered the link first (SupercellIdDelegate.consumeLink); a link it does not take is
 * opened by the system.
 */
fun openUrl(activity: Activity, uriString: String) {
    // A link the game consumes is never handed to the system, so the game can route its own links
    // in-app.
    if (SupercellId.consumeLink(uriString)) {
        return
    }
    try {
        // Uri.parse does not validate the string, so a malformed or unhandled link only surfaces
        // as ActivityNotFoundException below.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
    } catch (e: ActivityNotFoundException) {
        // Only the missing-handler case is caught and logged; the player sees nothing and the SDK
        // screen stays as it is.
        AppUtils.logWarning("SCID", "No activity found to open $uriString")
    }
}

/**
 * Renamed to avoid clashing with openUrl(Activity, String) on the JVM.
 */
@JvmName("openUrlOf")
fun Activity.openUrl(uriString: String) = openUrl(this, uriString)

/**
 * True when the activity's window hides the status bar (the game runs full screen); dialogs shown
 * over it then take the same flag.
 */
fun isFullscreen(activity: Activity): Boolean =
    ((activity.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0

/**
 * Both extra forms would compile to isFullscreen(Activity), so each gets its own JVM name.
 */
@JvmName("isFullscreenOf")
fun Activity.isFullscreen() = isFullscreen(this)

val Activity.isFullscreen: Boolean
    @JvmName("isFullscreenProperty") get() = isFullscreen(this)

// Screen shapes. "landscape" is the values-land bool; a screen whose shorter side is at least 600dp
// is sort of a tablet, at least 720dp a tablet. Mobile landscape is a landscape screen that is not
// sort of a tablet.

val Resources.isLandscape: Boolean
    get() = getBoolean(R.bool.landscape)

/**
 * The property getter already compiles to isLandscape(Resources), so the function form is renamed.
 */
@JvmName("isLandscapeOf")
fun Resources.isLandscape() = isLandscape

@JvmName("isLandscapeOfActivity")
fun Activity.isLandscape() = resources.isLandscape

val Resources.isSortOfATablet: Boolean
    get() = configuration.smallestScreenWidthDp >= 600

@JvmName("isSortOfATabletOf")
fun Resources.isSortOfATablet() = isSortOfATablet

/**
 * Stricter than isSortOfATablet; for example, smallestScreenWidthDp 700 is sort of a tablet but
 * not a tablet, while 800 is both.
 */
fun Resources.isTablet() = configuration.smallestScreenWidthDp >= 720

val Resources.isMobileLandscape: Boolean
    get() = isLandscape && !isSortOfATablet

@JvmName("isMobileLandscapeOf")
fun Resources.isMobileLandscape() = isMobileLandscape

/**
 * This top-level form would share the JVM signature isMobileLandscape(Resources) with the property
 * getter.
 */
@JvmName("isMobileLandscapeOfResources")
fun isMobileLandscape(resources: Resources) = resources.isMobileLandscape

/**
 * Tablets of either orientation are never mobile portrait, just as they are never mobile
 * landscape.
 */
val Resources.isMobilePortrait: Boolean
    get() = !isLandscape && !isSortOfATablet

/**
 * A landscape phone no more than 360dp high: too low for a head above the body.
 */
val Resources.is360pLandscape: Boolean
    get() = isMobileLandscape && configuration.screenHeightDp <= 360

/**
 * A phone whose longer side is under 640dp.
 */
val Resources.isSmallScreen: Boolean
    get() = !isSortOfATablet && max(configuration.screenWidthDp, configuration.screenHeightDp) < 640

/**
 * Example: a 360x592dp phone has a longer side of 592 < 640 and counts as small, while a 411x731dp
 * phone does not; both sides are read so orientation does not matter.
 */
@JvmName("isSmallScreenOf")
fun Resources.isSmallScreen() = isSmallScreen

@JvmName("isSmallScreenOfResources")
fun isSmallScreen(resources: Resources) = resources.isSmallScreen

/**
 * The screens that choose the landscape head and back navigation: a phone held in landscape.
 */
fun Activity.isPhoneOrLandscape() = resources.isMobileLandscape

/**
 * True when the window was opened by the game straight on one of its in-game screens (invite to
 * play, friend requests, add friends, a public profile, a chat), which then stand alone rather than
 * over the profile.
 */
val MainActivity.ingameForcedView: Boolean
    get() = SupercellId.sharedServices.configuration.hasGameAccountToken && when (presentationInfo) {
        is PresentationInfo.InviteToPlay,
        is PresentationInfo.FriendRequests,
        is PresentationInfo.AddFriends,
        is PresentationInfo.PublicProfile,
        is PresentationInfo.Chat -> true
        else -> false
    }

/**
 * The result needs both a game account token and one of the listed presentations, so a chat opened
 * without a token does not count as forced. Both extra forms share the property getter's JVM
 * signature and are renamed.
 */
@JvmName("ingameForcedViewOf")
fun getIngameForcedView(activity: MainActivity) = activity.ingameForcedView

@JvmName("ingameForcedViewOfActivity")
fun MainActivity.getIngameForcedView() = ingameForcedView
