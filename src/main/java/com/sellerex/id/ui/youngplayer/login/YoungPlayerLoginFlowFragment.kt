/*
 * Runs a five-page login flow and holds the state its pages share: the connected system, the login
 * details, the PIN and a bound flag. The login details arrive in the fragment arguments, which
 * BackStackEntry.newBodyFragment fills. On recreation they come back from the saved state instead.
 * The PIN and bound flag come only from saved state. On a first creation, onActivityCreated moves
 * the pager past the intro when an e-mail is already known, and forcedLogin is read from the
 * back-stack entry.
 */
package com.sellerex.id.ui.youngplayer.login

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.util.KParcelable

internal class YoungPlayerLoginFlowFragment : FlowFragment() {
    var system: IdConnectedSystem? = null
    /**
     * These are the default details, used only when neither the saved state nor the arguments
     * carry any.
     */
    var loginDetails = IdLoginDetails(null, true, false)
    var pin: String? = null
    var bound = false

    /**
     * The order is relied on: onActivityCreated jumps by index, so index 1 must stay the e-mail
     * page and index 2 the PIN page.
     */
    override val fragments: Array<() -> FlowPageFragment> =
            arrayOf(
                ::YoungPlayerLoginIntroPageFragment,
                ::YoungPlayerLoginEnterEmailPageFragment,
                ::YoungPlayerLoginEnterPinPageFragment,
                ::YoungPlayerLoginConfirmPageFragment,
                ::YoungPlayerLoginGameConnectedPageFragment
            )

    data class BackStackEntry(val loginDetails: IdLoginDetails?, val forcedLogin: Boolean) : FlowFragment.BackStackEntry(), KParcelable {
        // Fields are read in the order writeToParcel writes them, details first and then the flag;
        // the two must be changed together.
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<IdLoginDetails>(IdLoginDetails::class.java.classLoader),
            ParcelCompat.readBoolean(parcel)
        )

        override val slideOnEnter = false

        override fun newHeadFragment(mainActivity: MainActivity): BaseFragment {
            return HeadFragment.newInstance(
                "log_in_progress_step_1",
                "log_in_progress_step_2",
                "log_in_progress_step_3"
            )
        }

        override fun newBodyFragment(mainActivity: MainActivity): BaseFragment {
            // The details are added to whatever arguments the base body fragment already has, with
            // a new Bundle made when it has none, so that onCreate and onActivityCreated can read
            // them under LOGIN_DETAILS.
            return super.newBodyFragment(mainActivity).apply {
                arguments = (arguments ?: Bundle()).apply {
                    putParcelable(LOGIN_DETAILS, loginDetails)
                }
            }
        }

        override val bodyFragmentClass get() = YoungPlayerLoginFlowFragment::class.java

        override fun shouldHeadShowIconRain(mainActivity: MainActivity): Boolean {
            return true
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(loginDetails, flags)
            ParcelCompat.writeBoolean(dest, forcedLogin)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The jump happens only on a first creation and is skipped when restoring from saved
        // state.
        if (savedInstanceState != null) {
            return
        }

        (arguments?.getParcelable(LOGIN_DETAILS) as? IdLoginDetails)?.apply {
            // For example, an e-mail with loginRequestSent true opens page 2 (PIN) and with false
            // opens page 1 (e-mail). A null or empty e-mail leaves the pager on the intro.
            if (!email.isNullOrEmpty()) {
                // Jump to the PIN page if a login request was already sent, else to the e-mail page
                requireView().findViewById<FlowPager>(R.id.flowPager).currentItem =
                        if (loginRequestSent) {
                            2
                        } else {
                            1
                        }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is preferred over the arguments, so details the pages changed through copies
        // outlive recreation.
        val args = savedInstanceState ?: arguments

        args?.getParcelable<IdLoginDetails>(LOGIN_DETAILS)?.let {
            loginDetails = it
        }

        // The PIN and bound flag are never taken from the arguments, so on a first creation they
        // are null and false.
        pin = savedInstanceState?.getString(PIN)
        bound = savedInstanceState?.getBoolean(BOUND) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each value is written under the key onCreate reads it from; a null PIN is simply not
        // stored.
        outState.putParcelable(LOGIN_DETAILS, loginDetails)
        pin?.let { outState.putString(PIN, it) }
        outState.putBoolean(BOUND, bound)
        super.onSaveInstanceState(outState)
    }

    /**
     * The entry is looked up once, on first access; the value is false when no BackStackEntry of
     * this type is found.
     */
    val forcedLogin by lazy {
        backStackEntry<BackStackEntry>()?.forcedLogin ?: false
    }

    companion object {

        private const val LOGIN_DETAILS = "loginDetails"

        private const val PIN = "pin"
        private const val BOUND = "bound"
    }
}
