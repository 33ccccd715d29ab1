/*
 * Test helpers shared by the settings tests. setConf edits a back-end account's configuration by
 * reflection. openSettings opens the window and waits until the contact e-mail is filled in. The
 * flow-page helpers find the front page of the flow in front and act on its views. They pump the
 * host after each action, so its effects are handled before the next check.
 */
package com.sellerex.id.ui.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.FlowPager
import com.sellerex.GameTest
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.view.PinEntryView
import standin.backend.BackendState
import standin.host.Host

// Helpers of the settings' tests. A flow's pages sit side by side in its pager (under the settings'
// own tab pager), so taps and typing go to the flow page in front only.

/** Sets a key of an account's per-profile remote configuration (profile.get's `conf`). */
internal fun setConf(account: BackendState.Account, key: String, value: Any) {
    // the back end's JSON classes are not the sandbox's, so they are reached by reflection
    val conf = account.javaClass.getMethod("getConf").invoke(account)
    // The put method is looked up with exactly the parameter types String and Object.
    conf.javaClass.getMethod("put", String::class.java, Any::class.java).invoke(conf, key, value)
}

/** Opens the window on the logged-in player's profile and goes to the settings. */
internal fun GameTest.openSettings() {
    bridge.openWindow("", "")
    await("the profile") { shows("profile_settings_button") }
    tap("profile_settings_button")
    // The label is shown before the e-mail arrives, so the label being visible is not enough.
    await("the settings with the e-mail") { shows("contact_detail_label") && (Host.find("contact_detail_label") as TextView).text.isNotEmpty() }
}

/** The page the flow in front shows. */
internal fun flowPage(): FlowPageFragment {
    // Among the flow pagers on screen, the last one found is taken as the flow in front.
    val pager = Host.rootViews().flatMap { Host.views(it) }.filterIsInstance<FlowPager>().last { it.adapter is FlowFragment.FlowPagerAdapter }
    // pageRefs maps positions to page references; either !! fails the test if the current page is
    // absent or already gone.
    return (pager.adapter as FlowFragment.FlowPagerAdapter).pageRefs[pager.currentItem]!!.get()!!
}

internal fun onFlowPage(id: String): View =
    Host.views(flowPage().requireView()).firstOrNull { Host.idName(it) == id } ?: throw IllegalArgumentException("no view $id on ${flowPage()}")

internal fun GameTest.awaitFlowPage(type: Class<out FlowPageFragment>) =
    await(type.simpleName) { Host.rootViews().flatMap { Host.views(it) }.any { it is FlowPager && it.adapter is FlowFragment.FlowPagerAdapter } && type.isInstance(flowPage()) }

internal fun tapOnFlowPage(id: String) {
    onFlowPage(id).performClick()
    Host.pump()
}

internal fun typeOnFlowPage(id: String, text: String) {
    (onFlowPage(id) as EditText).setText(text)
    Host.pump()
}

internal fun enterFlowPin(pin: String?) {
    (onFlowPage("pinEditText") as PinEntryView).pin = pin!!
    Host.pump()
}
