/*
 * Confirmation dialog fragment set up wholly from argument keys: icon keys, title and body text
 * keys with one optional placeholder replacement each, button label keys and a destructive flag.
 * Back press, a tap on the root view and the cancel button each call onCancelListener and then
 * dismissWithAnimation. On view creation the dialog container springs from 80% scale up to full
 * size.
 */
package com.sellerex.id.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

open class BaseConfirmDialogFragment : BaseDialogFragment() {

  companion object {

    const val ICON_KEYS = "iconKeys"
    const val TITLE_KEY = "titleKey"
    /**
     * The replacement keys hold a string list whose first two items become one pair; a list with
     * fewer than two items throws when the view is created.
     */
    const val TITLE_REPLACEMENT_STRING_KEY = "titleStringKey"
    const val TEXT_KEY = "textKey"
    const val TEXT_REPLACEMENT_STRING_KEY = "textStringKey"
    const val CANCEL_BUTTON_KEY = "cancelButtonKey"
    const val OK_BUTTON_KEY = "okButtonKey"
    const val DESTRUCTIVE_KEY = "destructiveKey"
  }

  /**
   * Called with this fragment before dismissing on every cancel path; when null, cancelling only
   * dismisses.
   */
  var onCancelListener: ((fragment: BaseConfirmDialogFragment) -> Unit)? = null

  // Many callers set the listener in the setter-call form.
  @JvmName("setOnCancelListenerOf")
  fun setOnCancelListener(listener: (fragment: BaseConfirmDialogFragment) -> Unit) {
    onCancelListener = listener
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    object : Dialog(requireActivity(), theme) {
      override fun onBackPressed() {
        (onCancelListener)?.invoke(this@BaseConfirmDialogFragment)
        dismissWithAnimation()
      }
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_confirm_dialog, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    view.setOnClickListener {
      onCancelListener?.invoke(this)
      dismissWithAnimation()
    }

    // Missing arguments and a missing flag both read as false, keeping the normal ok button style.
    val isDestructive = arguments?.getBoolean(DESTRUCTIVE_KEY) ?: false

    if (isDestructive) {
      ViewCompat.setBackground(
        requireView().findViewById(R.id.okButton),
        ResourcesCompat.getDrawable(resources, R.drawable.button_destructive_bg, null)
      )
      requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setShadowLayer(
        1f,
        0f,
        resources.getInteger(R.integer.primary_button_shadowDy).toFloat(),
        ResourcesCompat.getColor(resources, R.color.black, null)
      )
    }

    (arguments?.getStringArrayList(ICON_KEYS))?.let { keys ->
      val dialogIconView = requireView().findViewById<ImageView>(R.id.dialogIcon)
      // The icon is made visible only when icon keys are given; otherwise it keeps its layout
      // visibility.
      dialogIconView.setSrcKeys(keys)
      dialogIconView.visibility = View.VISIBLE
    }

    val titleReplacement: Pair<String, String>? =
      arguments?.getStringArrayList(TITLE_REPLACEMENT_STRING_KEY)
        ?.let { Pair(it[0], it[1]) }
    // The title gets its replacement only when the title replacement list exists, passed as a
    // vararg of zero or one pair.
    arguments?.getString(TITLE_KEY)
      ?.let {
        requireView().findViewById<TextView>(R.id.dialogTitleTextView).setTextKey(
          it,
          *(if (titleReplacement != null) arrayOf(titleReplacement) else emptyArray<Pair<String, String>>())
        )
      }

    val bodyReplacement =
      arguments?.getStringArrayList(TEXT_REPLACEMENT_STRING_KEY)
        ?.let { mapOf(Pair(it[0], it[1])) }
    arguments?.getString(TEXT_KEY)
      ?.let { requireView().findViewById<TextView>(R.id.dialogTextTextView).setTextKey(it, bodyReplacement.orEmpty()) }
    // Body text is hidden when its key is missing or empty; with an empty key, setTextKey above
    // still runs first.
    requireView().findViewById<TextView>(R.id.dialogTextTextView).visibility =
      if (arguments?.getString(TEXT_KEY).isNullOrEmpty()) View.GONE else View.VISIBLE

    (arguments?.getString(OK_BUTTON_KEY))
      ?.let { requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKey(it) }

    (arguments?.getString(CANCEL_BUTTON_KEY))
      ?.let { requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setTextKey(it) }
    requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
      // Disabling the button first means a second tap cannot call the listener again while the
      // dismissal runs.
      requireView()
        .findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
      onCancelListener?.invoke(this)
      dismissWithAnimation()
    }

    requireView().findViewById<LinearLayout>(R.id.dialogContainer).let {
      // Starting at 0.8 with a damping ratio of 0.3 makes each spring overshoot past 1 before
      // settling at full size.
      it.scaleX = .8f
      it.scaleY = .8f
      SpringAnimation(it, DynamicAnimation.SCALE_X, 1f).run {
        spring.dampingRatio = 0.3f
        spring.stiffness = 400f
        start()
      }
      SpringAnimation(it, DynamicAnimation.SCALE_Y, 1f).run {
        spring.dampingRatio = 0.3f
        spring.stiffness = 400f
        start()
      }
    }
  }
}
