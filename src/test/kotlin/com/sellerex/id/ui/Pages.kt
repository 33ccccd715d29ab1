/*
 * Helpers that find, tap and type into views of the flow page in front, and that read the error
 * dialog. page() takes the last flow pager among the host's views and asks its adapter for the
 * fragment at the current item. onPage searches only that fragment's views. Every action pumps the
 * host afterwards, so the app's reaction has run before the test continues.
 */
package com.sellerex.id.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.FlowPager
import com.sellerex.GameTest
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.PinEntryView
import standin.host.Host

// The flows' pages sit side by side in a pager, so taps and typing go to the page in front only.

/** The page the flow in front shows. */
internal fun GameTest.page(): FlowPageFragment {
    // under any dialog in front
    val pager = Host.rootViews().flatMap { Host.views(it) }.filterIsInstance<FlowPager>().last()
    // pageRefs holds a reference per position whose get() gives the fragment; the !! operators
    // fail if no reference or no fragment is there for the current item.
    return (pager.adapter as FlowFragment.FlowPagerAdapter).pageRefs[pager.currentItem]!!.get()!!
}

internal fun GameTest.onPage(target: String): View {
    // A view matches first by its id name, then by visible text ignoring case, so a target of Next
    // finds a view showing NEXT.
    val all = Host.views(page().requireView()).toList()
    return all.firstOrNull { Host.idName(it) == target }
        ?: all.firstOrNull { it is TextView && it.text.toString().equals(target, ignoreCase = true) }
        ?: throw IllegalArgumentException("no view $target on ${page()}")
}

internal fun GameTest.tapOnPage(target: String) {
    onPage(target).performClick()
    Host.pump()
}

internal fun GameTest.typeOnPage(id: String, text: String) {
    (onPage(id) as EditText).setText(text)
    Host.pump()
}

/**
 * The pin is nullable so that a PIN lookup can be passed in directly; a null fails at the !!
 * operator.
 */
internal fun GameTest.enterPin(pin: String?) {
    (onPage("pinEditText") as PinEntryView).pin = pin!!
    Host.pump()
}

/** Runs the app until the flow in front shows a page of [type]. */
internal fun GameTest.awaitPage(type: Class<out FlowPageFragment>) =
    await(type.simpleName) { Host.rootViews().any { root -> Host.views(root).any { it is FlowPager } } && type.isInstance(page()) }

/** Taps the link in the text of the view [id] of the top window (a ClickableSpan). */
internal fun GameTest.tapLink(id: String) {
    // Host.find searches the top window, not only the page in front; the text must hold exactly
    // one clickable span.
    val view = Host.find(id) as TextView
    (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).single().onClick(view)
    Host.pump()
}

/** The in-game key of the error the window shows (e.g. "invalid_pin", "server_500"), or null. */
internal fun GameTest.errorShown(): String? {
    // No error is reported unless the top activity is the SDK's window and a dialog tagged
    // errorDialog is found in it.
    val activity = Host.topActivity() as? MainActivity ?: return null
    val dialog = activity.supportFragmentManager.findFragmentByTag("errorDialog") as? ErrorDialogFragment ?: return null
    // A dialog found by its tag but no longer added counts as no error.
    if (!dialog.isAdded) return null
    // The key comes from the NormalizedError stored in the dialog's arguments.
    return dialog.requireArguments().getParcelable<NormalizedError>("error")?.ingameKey
}
