/*
 * Dialog showing a title with an account icon and a QR code bitmap fetched from a URL. Its
 * account, name and URL arrive as arguments from newInstance. On creation the container springs
 * from 0.8 to full scale, and on dismissal it shrinks to 0.7 while the base class fades it out.
 */
package com.sellerex.id.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.fetchCompoundDrawableStart
import com.sellerex.id.util.dp
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.WidthAdjustingMultilineTextView

open class QrCodeDialogFragment : BaseDialogFragment() {

  /**
   * Open so subclasses can turn off tap-to-dismiss; it is read only once, in onViewCreated.
   */
  open val cancelOnClick = true
  /**
   * Also used as the duration of the shrink in dismissWithAnimation.
   */
  override val fadeOutDuration = 70L

  companion object {
    const val ACCOUNT = "account"
    const val NAME = "name"
    const val QR_CODE_URL = "qrCodeUrl"
    @JvmStatic
    fun newInstance(account: IdSocialAccount?, name: String?, qrCodeUrl: String): QrCodeDialogFragment {
      return QrCodeDialogFragment().apply {
        // A new fragment has no arguments yet, so a fresh Bundle is created.
        arguments = (arguments ?: Bundle()).apply {
          putParcelable(ACCOUNT, account)
          putString(NAME, name)
          putString(QR_CODE_URL, qrCodeUrl)
        }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_qr_code_dialog, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (cancelOnClick) {
      with (view) {
        setOnClickListener {
          dismissWithAnimation()
        }
      }
    }

    val qrCodeUrl = arguments?.getString(QR_CODE_URL)
    val account = arguments?.getParcelable<IdSocialAccount>(ACCOUNT)
    val name = arguments?.getString(NAME)

    // The same title view is looked up three times. Here it gets the named icon with bounds of
    // 25.dp by 23.dp.
    requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.qr_code_title)?.fetchCompoundDrawableStart(
      "AccountIcon.png",
      Rect(0, 0, 25.dp.roundToInt(), 23.dp.roundToInt())
    )

    requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.qr_code_title)?.apply {
        // Falls back to the account tag when no name is given. If both are null, the text is null.
        text = name ?: account?.tag
    }

    requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.qr_code_title)?.apply {
      // Gray marks the fallback case: with no name, the title is gray even when the tag is shown.
      setTextColor(ContextCompat.getColor(view.context, if (name == null) R.color.gray40 else R.color.black))
    }

    // Nothing is fetched without a URL. The bitmap and this fragment are passed to
    // QrCodeImageSetter.
    qrCodeUrl
      ?.let { NetworkUtil.getBitmap(it) }
      ?.successUiWith(this@QrCodeDialogFragment, QrCodeImageSetter)

    // Container scale transition:
    with (requireView().findViewById<FrameLayout>(R.id.dialogContainer)) {
      // The spring targets are 1, so the container grows from 0.8. A damping ratio of 0.3 is below
      // 1, so it overshoots and bounces before settling.
      scaleX = 0.8f
      scaleY = 0.8f
      SpringAnimation(this, DynamicAnimation.SCALE_X, 1f).apply {
        spring.apply {
          dampingRatio = 0.3f
          stiffness = 400f
        }
        start()
      }
      SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f).apply {
        spring.apply {
          dampingRatio = 0.3f
          stiffness = 400f
        }
        start()
      }
    }
  }

  override fun dismissWithAnimation() {
    super.dismissWithAnimation()

    // Scales to 0.7 with the same short duration as the fade, using the shared ease-out curve.
    requireView().findViewById<FrameLayout>(R.id.dialogContainer)?.animate()?.apply {
      setDuration(this@QrCodeDialogFragment.fadeOutDuration)
      setInterpolator(bezierEaseOut)
      scaleX(0.7f)
      scaleY(0.7f)
      start()
    }
  }
}
