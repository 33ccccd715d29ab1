/*
 * The phone-number page of the enable-account-protection flow. The chosen region gives both the
 * displayed calling code and the region used to parse the typed number, so updateRegion refreshes
 * the code, the flag and the confirm button's dimming together. The region survives recreation
 * through the saved state and returns from the child region picker through onRegionSelected.
 * Confirming checks the parsed number and asks the server for an SMS PIN, then stores the number
 * and the PIN state in details and advances the flow. Error popups re-enable the buttons through
 * dialogDismissed.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil as PhoneNumberKit
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.RegionListDialogFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.PhoneNumberUtil
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Page of the enable-account-protection flow where the recovery phone number is entered: the
 * region (country calling code) is picked from RegionListDialogFragment, and a valid number gets a
 * PIN by SMS (startPinAuthenticationForPhone) before the flow moves on to the phone PIN page.
 */
internal class EnableAccountProtectionEnterPhoneNumberPageFragment : EnableAccountProtectionFlowPageFragment(),
    DialogDismissListener, RegionListDialogFragment.RegionListener {

    override val headProgress: Int = 1

    /**
     * The region the number is read in; it starts from a number entered earlier, else the SIM's
     * region, else the first supported region.
     */
    private var region: String? = null

    private val positiveButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
    private val negativeButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_enable_account_protection_enter_phone_number_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        getMainActivity(this)?.registerDialogDismissListener(this)

        // A region saved before recreation wins over the computed default, so a region the player
        // picked is kept.
        region = savedInstanceState?.getString(REGION) ?: initialRegion()

        view.findViewById<TextView>(R.id.subtitleTextView)?.setTextKey("enable_account_protection_enter_phone_number_description")

        val phoneEditText = view.findViewById<EditText>(R.id.phoneEditText)
        details?.phone?.let { phone ->
            val region = region
            val number = region?.let { PhoneNumberUtil.parsePhoneNumber(phone, it) }
            // A number from earlier is shown without its country code, since the region button
            // supplies that; if it cannot be parsed, the raw string is shown.
            phoneEditText.setText(if (number != null) PhoneNumberUtil.formatPhoneNumberWithoutCountryCode(number) else phone)
        }
        // Added after the setText above, so restoring the text does not trigger it; updateRegion
        // at the end sets the button state instead.
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updatePositiveButton()
            }
        })

        // Done or Enter moves focus to the confirm button; it does not submit.
        phoneEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                getMainActivity(this)?.hideKeyboard()
                positiveButton?.requestFocus() ?: false
            } else {
                false
            }
        }

        // Clicking the region button opens the region list through showRegionList.
        view.findViewById<View>(R.id.regionButton).setOnClickListener { showRegionList() }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setTextKey("enable_account_protection_enter_phone_number_btn_cancel")
        view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setOnClickListener {
            // Disabled at once so a second tap cannot go back twice.
            setButtonsEnabled(false)
            // Backing out drops the pending modification, so an abandoned flow is not kept.
            SupercellId.clearPendingAccountProtectionModification()
            getMainActivity(this)?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setTextKey("enable_account_protection_enter_phone_number_btn_ok")
        view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setOnClickListener {
            // Both buttons stay disabled until the flow moves on or an error popup is dismissed.
            setButtonsEnabled(false)
            startPinAuthentication()
        }

        // Runs last, after the views and listeners are set up, so the calling code, flag and
        // dimming all reflect the starting region.
        updateRegion()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while no region is known, and then the next creation computes the
        // default again.
        region?.let { outState.putString(REGION, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    override fun onRegionSelected(region: String) {
        // The region the player picked replaces the current one, and updateRegion then re-parses
        // the typed number under it.
        this.region = region
        updateRegion()
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        positiveButton?.isEnabled = enabled
        negativeButton?.isEnabled = enabled
    }

    private fun initialRegion(): String? {
        val regions = PhoneNumberUtil.getRegions()
        val phone = details?.phone
        // A number entered earlier is stored with its country code, so its own region wins.
        val phoneRegion = phone?.let { PhoneNumberUtil.getRegionCode(PhoneNumberUtil.parsePhoneNumber(it, "ZZ")) }
        // A phone region outside the supported list is ignored; the SIM's region comes next, then
        // the first supported region, and the result is null only when the list is empty.
        return phoneRegion?.takeIf { it in regions }
            ?: PhoneNumberUtil.currentRegion(context)
            ?: regions.firstOrNull()
    }

    // The country picker is a child of this page, so the picked region comes back through
    // onRegionSelected.
    private fun showRegionList() {
        getMainActivity(this)?.hideKeyboard()
        val metrics = resources.displayMetrics
        // Example: on a 1080x2000px screen the dialog is at most 1080px wide, or narrower if the
        // dimension is smaller, and 1600px high.
        val width = min(metrics.widthPixels, resources.getDimensionPixelSize(R.dimen.region_code_dialog_max_width))
        val height = (metrics.heightPixels * 0.8f).roundToInt()
        // An empty string is passed as the selection when no region is set yet.
        RegionListDialogFragment.newInstance(PhoneNumberUtil.currentRegion(context), region ?: "", width, height)
            .show(childFragmentManager, REGION_LIST_TAG)
    }

    private fun updateRegion() {
        val view = view ?: return
        val region = region

        view.findViewById<TextView>(R.id.regionCodeTextView)?.text =
            region?.let { "\u202A+${PhoneNumberKit.getInstance().getCountryCodeForRegion(it)}\u202C" } ?: ""

        val flagImageView = view.findViewById<ImageView>(R.id.regionFlagImageView)
        // Cleared first so the previous region's flag is not shown while the flag sheet loads.
        flagImageView?.setImageDrawable(null)
        if (flagImageView != null && region != null) {
            // The load callback may come after the view is destroyed; the weak reference lets it
            // be skipped then.
            val weakFlagImageView = WeakReference(flagImageView)
            SupercellId.sharedServices.localAssets.getDrawable("regionFlags.png") { flags, _ ->
                weakFlagImageView.get()?.let {
                    // Only the latest region's flag is shown.
                    if (region == this.region) {
                        it.setImageDrawable(DrawableUtil.getFlagDrawable(region, flags, it.resources))
                    }
                }
            }
        }

        updatePositiveButton()
    }

    /**
     * Null when the view is gone, no region is set, or the text cannot be parsed in the current
     * region.
     */
    private fun enteredPhoneNumber() = view?.findViewById<EditText>(R.id.phoneEditText)?.text?.toString()?.trim()
        ?.let { text -> region?.let { PhoneNumberUtil.parsePhoneNumber(text, it) } }

    private fun updatePositiveButton() {
        // A null number counts as invalid, so the button is dimmed; it stays clickable so that a
        // tap shows the error.
        positiveButton?.setDimmed(!PhoneNumberUtil.isValidNumber(enteredPhoneNumber()))
    }

    private fun startPinAuthentication() {
        val number = enteredPhoneNumber()
        // A number libphonenumber does not know is still sent when it is long enough; the server
        // has the last word.
        if (number == null || !(PhoneNumberUtil.isValidNumber(number) || PhoneNumberUtil.shouldSendToBackendWhenNotValid(number))) {
            getMainActivity(this)?.showErrorMessagePopup("invalid_phone_number")
            return
        }

        // The stored and sent value is the output of formatEAN, not the typed text.
        val phone = PhoneNumberUtil.formatEAN(number)
        SupercellId.sharedServices.accountApi.enableAccountProtection.startPinAuthenticationForPhone(phone)
            .subscribeUiWith(this, { phoneState ->
                // The number and the PIN state are stored together; the phone PIN page verifies
                // the PIN against this state.
                details = details?.copy(phone = phone, phoneState = phoneState, phoneAuthenticationToken = null)
                // A PIN code received for an earlier number is cleared before the PIN page opens.
                flowFragment?.receivedPhonePinCode = null
                flowFragment?.moveToNext()
            }, { error ->
                getMainActivity(this)?.showErrorMessagePopup(error)
                // An expired flow cannot continue, so the pending modification is cleared and the
                // flow is left.
                if (error is ApiError && error.error == "enable_account_protection_expired") {
                    SupercellId.clearPendingAccountProtectionModification()
                    getMainActivity(this)?.backAction()
                }
            })
    }

    companion object {
        /**
         * The saved-state key for region.
         */
        private const val REGION = "region"
        /**
         * The fragment tag the region picker is shown under in the child fragment manager.
         */
        private const val REGION_LIST_TAG = "regionList"
    }
}
