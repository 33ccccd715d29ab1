/*
 * Hosts a five-page email change flow whose pages share the change details and a pin kept on this
 * fragment. onCreate loads the details from saved state or arguments, onActivityCreated jumps the
 * pager to the first unfinished step, and onSaveInstanceState keeps both values across recreation.
 * BackStackEntry carries the details in a parcel and puts them into the arguments of the body
 * fragment it builds.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdChangeEmailDetails
import com.sellerex.id.R
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable

class ChangeEmailFlowFragment : FlowFragment() {

    companion object {
        private const val CHANGE_EMAIL_DETAILS = "changeEmailDetails"
        private const val PIN = "pin"
    }

    /**
     * Page order matters, because the indexes chosen in onActivityCreated refer to positions in
     * this array.
     */
    override val fragments: Array<() -> FlowPageFragment> = arrayOf(
        ::ChangeEmailCurrentEmailEnterPinPageFragment,
        ::ChangeEmailEnterFutureEmailPageFragment,
        ::ChangeEmailFutureEmailEnterPinPageFragment,
        ::ChangeEmailConfirmPageFragment,
        ::ChangeEmailCompletePageFragment
    )
    /**
     * Set in onCreate before any page reads it, and replaced by pages through
     * ChangeEmailFlowPageFragment.
     */
    lateinit var changeEmailDetails: IdChangeEmailDetails
    var pin: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Skipped when restoring from saved state, so the jump happens only on first creation.
        if (savedInstanceState == null) {
            arguments?.getParcelable<IdChangeEmailDetails>(CHANGE_EMAIL_DETAILS)?.let { changeEmailDetails ->
                // Resume the flow at the page matching the progress already made
                view!!.findViewById<FlowPager>(R.id.flowPager).currentItem =
                        when {
                            // Checked from furthest progress down, so details with a future email
                            // token land on page 3, the confirm page, whatever the other fields
                            // hold.
                            changeEmailDetails.futureEmailAuthenticationToken != null -> 3
                            changeEmailDetails.futureEmailState != null -> 2
                            changeEmailDetails.currentEmailAuthenticationToken != null -> 1
                            else -> 0
                        }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, so changes made by pages survive recreation. If neither
        // bundle holds details, creation fails.
        changeEmailDetails = (savedInstanceState ?: arguments)?.getParcelable(CHANGE_EMAIL_DETAILS)
                ?: throw IllegalArgumentException("Missing change email details")

        pin = savedInstanceState?.getString(PIN)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(CHANGE_EMAIL_DETAILS, changeEmailDetails)
        // Stored only when set, so a restore without a pin leaves it null.
        pin?.let {
            outState.putString(PIN, it)
        }

        super.onSaveInstanceState(outState)
    }

    data class BackStackEntry(val changeEmailDetails: IdChangeEmailDetails?) : FlowFragment.BackStackEntry(), KParcelable {
        override val slideOnEnter get() = false
        override val bodyFragmentClass get() = ChangeEmailFlowFragment::class.java

        /**
         * Reads the single nullable parcelable that writeToParcel writes, so the two must stay in
         * step.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable<IdChangeEmailDetails>(IdChangeEmailDetails::class.java.classLoader))

        override fun newHeadFragment(mainActivity: MainActivity) =
            FlowFragment.HeadFragment.newInstance("change_email_progress_step_1", "change_email_progress_step_2", "change_email_progress_step_3")

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true

        /**
         * Adds to any bundle the superclass already filled. A null changeEmailDetails here makes
         * the body fragment's onCreate throw.
         */
        override fun newBodyFragment(mainActivity: MainActivity) = super.newBodyFragment(mainActivity).apply {
            val args = arguments ?: Bundle()
            args.putParcelable(CHANGE_EMAIL_DETAILS, changeEmailDetails)
            arguments = args
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(changeEmailDetails, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel) = BackStackEntry(source)
                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }
    }
}
