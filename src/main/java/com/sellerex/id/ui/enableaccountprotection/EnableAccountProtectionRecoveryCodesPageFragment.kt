/*
 * Shows the recovery codes as one page of an account-protection setup flow, lets the user copy
 * them to the clipboard, and moves on only once a "codes saved" checkbox is ticked. The codes and
 * token come from the inherited details, which updateCodes renders when the view is created and
 * again when the tab is about to be selected. Confirm and cancel disable both action buttons. Both
 * buttons are re-enabled when the main activity reports a dismissed dialog, through the listener
 * registered in onViewCreated and removed in onDestroyView. The copy button is disabled after each
 * copy and re-enabled in onResume.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.replaceExpressions
import com.sellerex.id.util.appendText
import com.sellerex.id.util.dp
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.setDimmed
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlin.math.roundToInt

internal class EnableAccountProtectionRecoveryCodesPageFragment : EnableAccountProtectionFlowPageFragment(), DialogDismissListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(
                    R.layout.fragment_enable_account_protection_recovery_codes_page,
                    container,
                    false
            )

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops the activity from calling dialogDismissed after the view is gone,
        // where requireView would throw.
        getMainActivity()?.unregisterDialogDismissListener(this)
    }

    /**
     * Re-enables both action buttons no matter which dialog closed, undoing the disabling done in
     * onConfirmClicked and onCancelClicked.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        requireView()
                .findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
                .setEnabled(true)
        requireView()
                .findViewById<WidthAdjustingMultilineButton>(R.id.negative_button)
                .setEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Restores the copy button that onCopyButtonClicked disables after a successful copy.
        requireView()
                .findViewById<Button>(R.id.copy_to_clipboard_button)
                .setEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity()?.registerDialogDismissListener(this)

        updateCodes()

        requireView().findViewById<Button>(R.id.copy_to_clipboard_button)
                .setOnClickListener { onCopyButtonClicked(it) }

        requireView().findViewById<LinearLayout>(R.id.codesSavedCheckBoxRow)
                .setOnClickListener { onCodesSavedRowClicked(it) }

        // The listener ignores its argument and reads isChecked from the view, dimming the
        // positive button while the box is unchecked; dimming does not block clicks, so codesSaved
        // checks the box again.
        requireView().findViewById<Checkbox>(R.id.codesSavedCheckBox)
                .setOnCheckedChangeListener { _ ->
                    requireView()
                            .findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
                            .setDimmed(!requireView().findViewById<Checkbox>(R.id.codesSavedCheckBox).isChecked)
                }

        requireView().findViewById<ImageButton>(R.id.codesSavedInfoButton)
                .setOnClickListener { onCodesSavedInfoClicked(it) }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button)
                .setOnClickListener { onCancelClicked(it) }

        // Sets the initial dim state to match the checkbox, because the change listener only
        // reacts to later changes.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
                .setDimmed(!requireView().findViewById<Checkbox>(R.id.codesSavedCheckBox).isChecked)

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
                .setOnClickListener { onConfirmClicked(it) }
    }

    override fun onTabWillBecomeSelected() {
        updateCodes()
    }

    override fun onTabSelected() {
        getMainActivity()?.showErrorMessagePopup("enable_account_protection_recovery_codes")
    }

    private fun onCopyButtonClicked(view: View) {
        // Copy codes to clipboard.
        try {
            // A missing activity or clipboard service throws here, which lands in the catch and
            // shows the "general" error popup.
            val clipboardManager =
                    getMainActivity()
                            ?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                            ?: throw Exception()
            // Each code is split into four-character groups joined by spaces, one code per line;
            // for example "ABCDEFGH12" becomes "ABCD EFGH 12". The result is null when details or
            // its codes are missing.
            val codes = details?.recoveryCodes?.map { it.chunked(4).joinToString(separator = " ") }
                    ?.joinToString(separator = "\n")
            // Falls back to an empty clip label when the asset string is not available.
            val label = SupercellId.sharedServices.localAssets.instantString(
                    "account_protection_recovery_codes_copy_label") ?: ""
            // The template is only used when it contains the codes placeholder.
            val clipText: CharSequence? = SupercellId.sharedServices.localAssets.instantString(
                    "account_protection_recovery_codes_copy_template"
            )?.takeIf { it.contains("[codes]") }
                    ?.replaceExpressions { key, text ->
                        when (key) {
                            "codes" -> text.append(codes)
                            else -> {}
                        }
                    } ?: codes
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, clipText))

            // Show dialog.
            getMainActivity()?.let { activity ->
                val p = view.getFrameOnScreen()
                // Narrows the copy button's on-screen frame by 12 dp horizontally before it
                // anchors the popup.
                p.inset(12.dp.roundToInt(), 0)

                // The "copied" popup closes itself after 2000 ms.
                activity.showPopupDialog(
                        InfoDialogFragment.newInstance(
                                p,
                                R.layout.fragment_enable_account_protection_recovery_codes_page_copied_dialog_content,
                                autoDismissAfter = 2000L
                        ))
            }

            // Disabled until the fragment resumes.
            requireView()
                    .findViewById<Button>(R.id.copy_to_clipboard_button)
                    .setEnabled(false)
        } catch (e: Exception) {
            getMainActivity()?.showErrorMessagePopup("general")
        }
    }

    private fun onCodesSavedRowClicked(v: View) {
        // Tapping anywhere in the row toggles the checkbox, so the row acts as one large touch
        // target.
        requireView().findViewById<Checkbox>(R.id.codesSavedCheckBox).toggle()
    }

    private fun onCodesSavedInfoClicked(view: View) {
        getMainActivity()?.let { activity ->
            val frame = view.getFrameOnScreen()

            activity.showPopupDialog(
                    InfoDialogFragment.newInstance(
                            frame,
                            R.layout.fragment_enable_account_protection_recovery_codes_page_info_dialog_content
                    )
            )
        }
    }

    /**
     * Both buttons are disabled before codesSaved so repeated taps cannot advance or go back
     * twice; they stay disabled until dialogDismissed runs.
     */
    private fun onConfirmClicked(view: View) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled =
                false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled =
                false
        codesSaved()
    }

    private fun onCancelClicked(view: View) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled =
                false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled =
                false
        // Clears the pending protection change before navigating back, so cancelling abandons the
        // whole flow.
        SupercellId.clearPendingAccountProtectionModification()
        getMainActivity()?.backAction()
    }

    private fun codesSaved() {
        val cachedRecoveryCodesToken = details?.recoveryCodesToken
        // Without a recovery codes token the flow cannot continue, so the "generic" error is shown
        // and nothing else changes.
        if (cachedRecoveryCodesToken == null) {
            getMainActivity()?.showErrorMessagePopup("generic")
            return
        }

        if (requireView().findViewById<Checkbox>(R.id.codesSavedCheckBox).isChecked) {
            // Stores a copy of details with the token set explicitly, then advances the flow; this
            // happens only when the box is checked.
            details = details?.copy(recoveryCodesToken = cachedRecoveryCodesToken)
            flowFragment?.moveToNext()
        } else {
            getMainActivity()
                    ?.showErrorMessagePopup(
                            "enable_account_protection_confirmation_required"
                    )
        }
    }

    private fun updateCodes() {
        // Returns early when the fragment is not attached, since the rendering below needs
        // resources and the view.
        if (context == null) {
            return
        }

        // Builds one line per code: a gray bullet, two spaces, then the code in four-character
        // groups. For example, ["ABCDEFGH", "IJKLMNOP"] gives "•  ABCD EFGH" and "•  IJKL MNOP" on
        // separate lines. When details or its codes are null, the label text becomes null.
        requireView().findViewById<TextView>(R.id.codes_label)?.text =
                details?.recoveryCodes?.foldIndexed(SpannableStringBuilder()) { index, acc, element ->
                    if (index > 0) {
                        // The newline is added only between codes, so there is no trailing empty
                        // line.
                        acc.append("\n")
                    }
                    acc.appendText(
                                    "•",
                                    ForegroundColorSpan(
                                            ResourcesCompat.getColor(
                                                    resources,
                                                    R.color.gray60,
                                                    null
                                            )
                                    ),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            .append("  ")
                            .append(element.chunked(4).joinToString(" "))
                }
    }

    override val headProgress: Int? = 0
}
