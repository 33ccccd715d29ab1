/*
 * Hosts the young-player registration flow as four pages: intro, email entry, PIN entry and done.
 * The email being registered lives in this fragment, and child pages read and write it through
 * their parent. It is restored from saved state first and from arguments otherwise, and it is
 * written back when state is saved. When the flow starts with a pending registration,
 * BackStackEntry puts that email into the body fragment's arguments. On a first start,
 * onActivityCreated then moves the pager straight to the PIN page.
 */
package com.sellerex.id.ui.youngplayer.register

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity

internal class YoungPlayerRegisterFlowFragment : FlowFragment() {
    /**
     * Order matters: onActivityCreated jumps to index 2, which is the PIN page.
     */
    override val fragments: Array<() -> FlowPageFragment> =
        arrayOf(IntroPageFactory, EnterEmailPageFactory, EnterPinPageFactory, DonePageFactory)

    companion object {
        private const val EMAIL = "email"
    }

    /**
     * Null until arguments, saved state or a page supplies it.
     */
    var email: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Skipped after recreation so that a restored flow is not forced back to the PIN page.
        if (savedInstanceState == null) {
            // If an email is already given, skip the intro and email screens.
            val email = arguments?.getString(EMAIL)
            // A null or empty email leaves the flow on the intro page.
            if (email?.isNotEmpty() == true) {
                view!!.findViewById<FlowPager>(R.id.flowPager).currentItem = 2
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, so an email changed by a page survives recreation:
        // arguments "a" with saved state "b" gives "b".
        email = (savedInstanceState ?: arguments)?.getString(EMAIL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written for a null email, so restoring reads null again.
        email?.let { email ->
            outState.putString(EMAIL, email)
        }

        super.onSaveInstanceState(outState)
    }

    data class BackStackEntry(
        val pendingRegistration: IdPendingRegistration? = null
    ) : FlowFragment.BackStackEntry() {
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<IdPendingRegistration>(
                IdPendingRegistration::class.java.classLoader))

        override val bodyFragmentClass: Class<out BaseFragment> = YoungPlayerRegisterFlowFragment::class.java

        override val slideOnEnter: Boolean = false

        /**
         * The head shows three progress-step keys for the four body pages.
         */
        override fun newHeadFragment(mainActivity: MainActivity) =
            FlowFragment.HeadFragment.newInstance("register_progress_step_1",
                "register_progress_step_2", "register_progress_step_3")

        /**
         * The email is added only when a pending registration exists, and an existing arguments
         * bundle is reused so its other keys stay.
         */
        override fun newBodyFragment(mainActivity: MainActivity): BaseFragment =
            super.newBodyFragment(mainActivity).also { fragment ->
                if (pendingRegistration != null) {
                    val arguments = fragment.arguments ?: Bundle()
                    arguments.putString(EMAIL, pendingRegistration.email)
                    fragment.arguments = arguments
                }
            }

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true

        override fun describeContents() = 0

        /**
         * Writes only pendingRegistration, and the parcel constructor reads it back with
         * IdPendingRegistration's class loader.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(pendingRegistration, flags)
        }

        @Suppress("unused")
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel) = BackStackEntry(parcel)

            override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
        }
    }
}
