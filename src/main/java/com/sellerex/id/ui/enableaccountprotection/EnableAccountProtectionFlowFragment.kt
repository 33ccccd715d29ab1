/*
 * Keeps the state shared by the pages of the account protection flow and drives its pager. The
 * details arrive through the back stack entry's arguments and survive recreation through the saved
 * state. On first creation they also pick the pager's start page. The pages read and fill the
 * details, and the phone PIN page ends the flow by calling enableAccountProtection. The back stack
 * entry is itself parcelable and carries only the details, so the back stack can rebuild the flow
 * at the same point.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdEnableAccountProtectionDetails
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.subscribeUiWith

/**
A flow that turns account protection on (or resets it), in six pages:

1. `EnableAccountProtectionIntroPageFragment`: the intro; sends a PIN to the account's e-mail.
2. `EnableAccountProtectionEnterEmailPinPageFragment`: the e-mail PIN; also fetches the recovery codes.
3. `EnableAccountProtectionRecoveryCodesPageFragment`: shows the recovery codes to save.
4. `EnableAccountProtectionEnterPhoneNumberPageFragment`: the recovery phone number; sends a PIN by SMS.
5. `EnableAccountProtectionEnterPhonePinPageFragment`: the SMS PIN; then [enableAccountProtection].
6. `EnableAccountProtectionCompletePageFragment`: done.

The details gather each step's state and tokens; once they hold an e-mail state they are kept as
the pending modification, so an interrupted flow resumes where it was.
 */
internal class EnableAccountProtectionFlowFragment : FlowFragment() {
    /**
     * Order matters: the pages chosen in onActivityCreated are indexes into this array.
     */
    override val fragments: Array<() -> FlowPageFragment> = arrayOf(
        ::EnableAccountProtectionIntroPageFragment,
        ::EnableAccountProtectionEnterEmailPinPageFragment,
        ::EnableAccountProtectionRecoveryCodesPageFragment,
        ::EnableAccountProtectionEnterPhoneNumberPageFragment,
        ::EnableAccountProtectionEnterPhonePinPageFragment,
        ::EnableAccountProtectionCompletePageFragment
    )

    /**
     * Null until the intro page fills in the account's e-mail, when the flow was opened without
     * details.
     */
    var details: IdEnableAccountProtectionDetails? = null

    /**
     * A PIN read from the received SMS, filled into the phone PIN page when it comes up.
     */
    var receivedPhonePinCode: String? = null

    /**
     * onCreate runs before onActivityCreated, so details is already set when the start page is
     * chosen there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, so details gathered during the flow survive recreation.
        details = (savedInstanceState ?: arguments)?.getParcelable(DETAILS)
    }

    /**
     * details may be null; null is stored as is and read back as null in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(DETAILS, details)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On restore the pager keeps its own page; the start page is only chosen on first creation.
        if (savedInstanceState != null) {
            return
        }

        // A resumed flow starts at the furthest step its details reach.
        val details = details ?: return
        // The checks run from the furthest step down, so a phone state wins even when the earlier
        // tokens are missing. Example: details with an e-mail state and both the e-mail and the
        // recovery codes tokens, but no phone state, start at index 2, the recovery codes page.
        // Index 4 is the phone PIN page and index 1 is the e-mail PIN page.
        view!!.findViewById<FlowPager>(R.id.flowPager).currentItem = when {
            details.phoneState != null -> 4
            details.emailAuthenticationToken != null && details.recoveryCodesToken != null -> 2
            details.emailState != null -> 1
            else -> 0
        }
    }

    /**
     * The last step: accountProtection.enable with the e-mail token, the recovery phone token and
     * the recovery codes token. On success the profile is reloaded (it shows the protection state)
     * and the flow moves on to the complete page; an error is shown, and an expired modification
     * ends the flow.
     */
    fun enableAccountProtection() {
        // The property is copied to a local so that the null checks below apply to one stable
        // value.
        val details = details
        val emailAuthenticationToken = details?.emailAuthenticationToken
        val phoneAuthenticationToken = details?.phoneAuthenticationToken
        val recoveryCodesToken = details?.recoveryCodesToken

        // If any of the three tokens is missing, no request is sent. Only a generic error popup
        // appears, and the flow stays on its current page.
        if (emailAuthenticationToken == null || phoneAuthenticationToken == null || recoveryCodesToken == null) {
            getMainActivity(this)?.showErrorMessagePopup("generic")
            return
        }

        // The same api object sends confirm and maps its errors in handleError, so the expiry
        // check below sees that api's error form.
        val api = SupercellId.sharedServices.accountApi.enableAccountProtection
        api.confirm(emailAuthenticationToken, phoneAuthenticationToken, recoveryCodesToken)
            .subscribeUiWith(this, { _ ->
                SupercellId.clearPendingAccountProtectionModification()
                SupercellId.sharedServices.profile.getProfile()
                // The caller is the phone PIN page, so the next page is the complete page.
                moveToNext()
            }, { e ->
                val error = api.handleError(e)
                getMainActivity(this)?.showErrorMessagePopup(error)
                if (error is ApiError && error.error == "enable_account_protection_expired") {
                    SupercellId.clearPendingAccountProtectionModification()
                    getMainActivity(this)?.backAction()
                }
            })
    }

    /**
     * A null details value opens the flow at the intro page. Nothing but the details is written to
     * a parcel, so everything else about the entry is fixed by the class.
     */
    data class BackStackEntry(
        val details: IdEnableAccountProtectionDetails?
    ) : FlowFragment.BackStackEntry(), KParcelable {
        override val bodyFragmentClass
            get() = EnableAccountProtectionFlowFragment::class.java

        override val slideOnEnter = false

        // Existing arguments are kept and the details added, so the body fragment reads them in
        // onCreate.
        override fun newBodyFragment(mainActivity: MainActivity) = super.newBodyFragment(mainActivity).apply {
            val args = arguments ?: Bundle()
            args.putParcelable(DETAILS, details)
            arguments = args
        }

        /**
         * Three progress step labels are shown in the head for the six pages of the flow.
         */
        override fun newHeadFragment(mainActivity: MainActivity): BaseFragment =
            FlowFragment.HeadFragment.newInstance(
                "enable_account_protection_progress_step_1",
                "enable_account_protection_progress_step_2",
                "enable_account_protection_progress_step_3"
            )

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true

        // Reads back exactly the single parcelable written in writeToParcel.
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<IdEnableAccountProtectionDetails>(IdEnableAccountProtectionDetails::class.java.classLoader))

        /**
         * Only the details are written. CREATOR rebuilds the entry from them through the Parcel
         * constructor, which reads them back in the same order.
         */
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

    companion object {
        /**
         * The same key is used in both the arguments and the saved state, so onCreate reads either
         * one with a single call.
         */
        private const val DETAILS = "details"
    }
}
