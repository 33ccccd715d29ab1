/*
 * Builds the authentication start screen: a body with a login button and a tappable register line,
 * a head fragment, a navigation bar with FAQ and close buttons, and a back stack entry that tells
 * MainActivity which fragments to show and how tall the head should be. Each click first records
 * an analytics event under one shared view name, then pushes a new back stack entry onto the main
 * activity. The register line is built from two local-asset strings, fetched one after the other.
 */
package com.sellerex.id.ui.authentication

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.linear
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.springEntry
import java.lang.ref.WeakReference

class AuthenticationFragment : BaseFragment() {

    companion object {
        /**
         * Used as the view name both for the view event in onResume and for every click event,
         * including those from the nested navigation fragment.
         */
        const val analyticsViewName = "authentication"
    }

    class NavigationFragment : NavigationBaseFragment() {
        companion object {
            @JvmField
            val sharedElements: Set<Int> = setOf(R.id.navigation_close_button)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_authentication_navigation, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            requireView().findViewById<Button>(R.id.faqButton).setOnClickListener(::onFaqClick)

            // The close button comes from the overridden getter below, so the view must already be
            // inflated at this point.
            setTransitionViews(listOf(
                requireView().findViewById<ImageView>(R.id.navigation_logo),
                closeButton,
                requireView().findViewById<View>(R.id.navigation_divider),
                requireView().findViewById<Button>(R.id.faqButton),
                requireView().findViewById<View>(R.id.faqButtonDivider)))
            super.onViewCreated(view, savedInstanceState)
        }

        /**
         * The four views start fully transparent, and each fades in over 300 ms after a 900 ms
         * delay once it has been laid out; the close button gets its own spring entry.
         */
        override fun animateEntry(view: View) {
            listOf(
                requireView().findViewById<ImageView>(R.id.navigation_logo),
                requireView().findViewById<View>(R.id.navigation_divider),
                requireView().findViewById<Button>(R.id.faqButton),
                requireView().findViewById<View>(R.id.faqButtonDivider)
            ).forEach { entryView ->
                entryView.alpha = 0f
                entryView.afterLaidOut {
                    // Layout can finish after the fragment has been detached, and in that case the
                    // fade is skipped.
                    if (!isAdded) return@afterLaidOut
                    entryView.animate()
                        .alpha(1f)
                        .setStartDelay(900L)
                        .setDuration(300L)
                        .setInterpolator(linear)
                        .start()
                }
            }

            // The spring entry gets 700 in mobile landscape and 500 otherwise.
            closeButton?.springEntry(if (resources.isMobileLandscape) 700L else 500L)
        }

        /**
         * Looked up again on every access through requireView, so it is only valid while the
         * fragment's view exists.
         */
        override val closeButton: View
            get() = requireView().findViewById<ImageButton>(R.id.navigation_close_button)

        private fun onFaqClick(view: View) {
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "faq")

            getMainActivity()?.push(FaqFragment.BackStackEntry(false))
        }
    }

    class HeadFragment : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_authentication_head, container, false)
    }

    class BackStackEntry : BackStack.Entry(), KParcelable {

        override val bodyFragmentClass = AuthenticationFragment::class.java
        override val shouldDelayBodyAnimation = true
        override val slideOnEnter = false

        override fun shouldHeadShowIconRain(mainActivity: MainActivity): Boolean = true

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> =
            HeadFragment::class.java

        override fun headHeight(mainActivity: MainActivity, contentViewHeight: Int, extraTopPadding: Int, extraBottomPadding: Int): Int =
            Companion.headHeight(contentViewHeight, extraTopPadding, extraBottomPadding)

        /**
         * In mobile landscape the base class's default navigation fragment is used; otherwise it
         * is the FAQ and close bar defined above.
         */
        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> = when {
            activity.resources.isMobileLandscape -> super.navigationFragmentClass(activity)
            else -> NavigationFragment::class.java
        }

        /**
         * The entry holds no state, so nothing is written, and createFromParcel below reads
         * nothing and returns a fresh instance.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry()

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }

            /**
             * Worked example with 1 px per dp: content 1000, top 50, bottom 30 gives available 920
             * and height 680. The default is (855 / 2) + 65 = 492 and the max is 1840 / 3 = 613,
             * so the height is clamped to 613 and 663 is returned.
             */
            fun headHeight(contentViewHeight: Int, extraTopPadding: Int, extraBottomPadding: Int): Int {
                val minHeight = 65.dp.roundToInt()
                val availableHeight = contentViewHeight - extraTopPadding - extraBottomPadding
                val heightForText = 240.dp.roundToInt()
                var height = availableHeight - heightForText
                val defaultHeight = ((availableHeight - minHeight) / 2) + minHeight
                val maxHeight = (availableHeight * 2) / 3
                // The lower clamp is checked first. When the available height is below about 195
                // px, defaultHeight is larger than maxHeight, and the result is defaultHeight.
                if (height < defaultHeight) {
                    height = defaultHeight
                } else if (height > maxHeight) {
                    height = maxHeight
                }
                // The top padding is added back because it was taken out of availableHeight; the
                // bottom padding is not.
                return height + extraTopPadding
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_authentication, container, false)

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so returning to this screen counts as another view.
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener(::onLoginClick)

        requireView().findViewById<TextView>(R.id.register).apply {
            // LinkMovementMethod lets the ClickableSpan below receive taps, and a transparent
            // highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        // The string callbacks may run after the view is destroyed; the weak reference does not
        // keep the view alive, and if it is gone the spans are never built.
        val registerView = WeakReference(requireView().findViewById<TextView>(R.id.register))
        // The button text is requested only after the description arrives, so both callbacks must
        // fire before any text is set.
        SupercellId.sharedServices.localAssets.getString("start_register_description") { descriptionText ->
            SupercellId.sharedServices.localAssets.getString("start_register_btn") { buttonText ->
                registerView.get()?.apply {
                    val ctx = context ?: return@apply
                    val btnText = buttonText
                    // Non-breaking spaces keep the button label on one line. The replacement keeps
                    // the length the same, so btnText.length still matches the appended label for
                    // the span offsets.
                    val spannable = SpannableStringBuilder()
                        .append(descriptionText)
                        .append("  ")
                        .append(btnText.replace(' ', '\u00a0'))
                        .append("  ")
                    // The range covers the label and the two trailing spaces. For example, a
                    // description of 3 chars and a label of 7 give length 14, so the span runs
                    // from 5 to 14.
                    spannable
                        .setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.text_blue,
                                    null
                                )
                            ),
                            spannable.length - btnText.length - 2,
                            spannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    // Only the final trailing space is covered; the arrow image is drawn in its
                    // place, aligned to the bottom.
                    spannable
                        .setSpan(
                            ImageSpan(ctx, DrawableUtil.getRegisterArrowBitmap(ctx), DynamicDrawableSpan.ALIGN_BOTTOM),
                            spannable.length - 1,
                            spannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    // Uses the same range as the color span, so both the label and the arrow
                    // respond to taps.
                    spannable
                        .setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "register")

                                    SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.BUTTON_01)

                                    // A qualified this is needed because a plain this here would
                                    // refer to the span; with no MainActivity, nothing is pushed.
                                    val activity = this@AuthenticationFragment.getMainActivity()
                                    activity?.push(activity.registerFlowBackStackEntry())
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    // do nothing (disable default color etc.)
                                }
                            },
                            spannable.length - btnText.length - 2,
                            spannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    // Setting the text replaces whatever the layout showed until both strings
                    // arrived.
                    text = spannable
                }
            }
        }

        // The toolbar FAQ button is not present in every layout.
        requireView().findViewById<Button>(R.id.toolbar_faq_button)?.setOnClickListener(::onFaqClick)
    }

    private fun onLoginClick(view: View) {
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "login")

        // The click is tracked even when no MainActivity is available and the push is skipped.
        val activity = getMainActivity() ?: return
        activity.push(activity.loginFlowBackStackEntry())
    }

    /**
     * Handles the optional toolbar FAQ button and does the same thing as the navigation fragment's
     * FAQ handler.
     */
    private fun onFaqClick(view: View) {
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "faq")

        getMainActivity()?.push(FaqFragment.BackStackEntry(false))
    }
}
