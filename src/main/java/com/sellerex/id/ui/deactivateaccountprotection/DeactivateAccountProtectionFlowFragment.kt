package com.sellerex.id.ui.deactivateaccountprotection

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdDeactivateAccountProtectionDetails
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable

/**
A flow that contains 3 pages for account protection deactivation.

The following explains the detail of each page

1. `DeactivateAccountProtectionIntroPageFragment`: the intro page.
2. `DeactivateAccountProtectionEnterEmailPinPageFragment`: the enter email pin.
3. `DeactivateAccountProtectionConfirmPageFragment`: the confirmation page.
 */
internal class DeactivateAccountProtectionFlowFragment : FlowFragment() {
    /**
     * Order matters: page indexes 0, 1 and 2 chosen in onActivityCreated map onto this array.
     */
    override val fragments: Array<() -> FlowPageFragment> =
            arrayOf(IntroPageProvider, EnterEmailPinPageProvider, ConfirmPageProvider)

    data class BackStackEntry(
            val details: IdDeactivateAccountProtectionDetails?
    ) : FlowFragment.BackStackEntry(), KParcelable {
        override val bodyFragmentClass
            get() = DeactivateAccountProtectionFlowFragment::class.java

        override val slideOnEnter = false

        // Existing arguments are kept and the details added, so the body fragment reads them in
        // onCreate.
        override fun newBodyFragment(mainActivity: MainActivity) = super.newBodyFragment(mainActivity).apply {
            val args = arguments ?: Bundle()
            args.putParcelable(DETAILS, details)
            arguments = args
        }

        override fun newHeadFragment(mainActivity: MainActivity): BaseFragment =
                FlowFragment.HeadFragment.newInstance(
                        "disable_account_protection_progress_step_1",
                        "disable_account_protection_progress_step_2",
                        null
                )

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true


        // Reads back exactly the single parcelable written in writeToParcel.
        constructor(parcel: Parcel) : this(
                parcel.readParcelable<IdDeactivateAccountProtectionDetails>(IdDeactivateAccountProtectionDetails::class.java.classLoader))

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(details, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    val TAG = "DeactivateAccountProtectionFlowFragment"

    var details: IdDeactivateAccountProtectionDetails? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On restore the pager keeps its own page, so the start page is only chosen on first
        // creation.
        if (savedInstanceState != null)
            return

        // The page to open depends on how far the passed details already got.
        val details = arguments?.getParcelable<IdDeactivateAccountProtectionDetails>(DETAILS)
        if (details != null) {
            // should check if there is previous steps for deactivating protection id
            // if the details contain emailAuthenticationToken, we should jump to the confirmation step
            val pageNumberToStart2 = when {
                details.emailAuthenticationToken != null -> 2       /** go to page 3, compare above */
                details.emailState != null -> 1                     /** go to page 2, compare above */
                else -> 0                                           /** go to page 1, compare above */
            }
            // Requires the view to exist here; it does after onCreateView returns it.
            view!!.findViewById<FlowPager>(R.id.flowPager).setCurrentItem(pageNumberToStart2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val savedState = savedInstanceState ?: arguments
        val details: IdDeactivateAccountProtectionDetails? = savedState?.getParcelable(DETAILS)
        // Saved state wins over arguments so later changes to details survive recreation; missing
        // details fail fast.
        this.details = details ?: throw IllegalArgumentException("Missing enable account protection details")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(DETAILS, details)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val DETAILS = "details"

        /**
         * Matches exactly six digits bounded by word breaks, so "code 123456." gives "123456"
         * while a seven digit run gives nothing.
         */
        private val pinCodeRegex = kotlin.text.Regex("\\b\\d{6}\\b")

        /**
         * Captures the six digit pin code from the sms with a regex.
         * @param sms string value to search for the pin code.
         */
        fun parsePinCode(sms: String): String? {
            // Only the first match is returned; null when none is found.
            val matchResult = pinCodeRegex.find(sms)
            return matchResult?.value
        }
    }
}
