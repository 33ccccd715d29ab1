/*
 * Builds the promotion notification inside a NotificationDialog and reacts to it. onCreateView
 * inflates the layout, then onViewCreated wires it up. Remote images are requested through
 * NetworkUtil and passed, once loaded, to the setter objects via successUiWith. Each text is
 * styled by setTextWithStyle, and both buttons get a sound and a click handler. Each step the user
 * sees is reported to eventApi with the promotion token: "show" on start, "dismiss" on dismiss,
 * and "link" or "cancel" on a button click. A click disables both buttons before the dialog fades
 * the view out.
 */
package com.sellerex.id.ui.ingame.notification

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.BidiFormatter
import androidx.core.widget.TextViewCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.openUrl
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.applyFixes
import com.sellerex.id.util.getDp
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.OutlineAndShadowSpan
import com.sellerex.id.view.WidthAdjustingMultilineButton
import com.sellerex.id.util.deferred
import com.sellerex.id.util.reject
import kotlin.math.roundToInt

internal class PromotionNotificationView(
    dialog: NotificationDialog,
    val promotion: IdNotification.VisibleNotification.Promotion
) : NotificationDialog.NotificationView(dialog, promotion) {
    /**
     * The context direction comes from the configured layout direction, not from the text.
     * setTextWithStyle compares each word's direction against it to decide where direction chunks
     * start and end.
     */
    private val bidiFormatter =
        BidiFormatter.getInstance(SupercellId.sharedServices.configuration.isRTL)

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.dialog_notification_promotion, parent, false)

    override fun onStart() {
        SupercellId.sharedServices.eventApi.setAcknowledged("show", promotion.token)
    }

    override fun onDismiss() {
        SupercellId.sharedServices.eventApi.setAcknowledged("dismiss", promotion.token)
    }

    private fun setTextWithStyle(
        textView: TextView,
        text: String,
        style: IdNotification.VisibleNotification.Promotion.TextStyle?
    ) {
        // Without a loadable font, a failed promise makes the fallback font apply.
        val typeface = style?.fontUrl?.let(NetworkUtil::getTypeface)
            ?: deferred<Typeface>().apply { reject(Exception()) }
        // TypefaceApplier runs on a loaded font and FontFallbackApplier on a failure. The block
        // below uses the TextView as its receiver and applies the remaining style fields, each
        // only when present.
        typeface.subscribeUiWith(
            textView,
            TypefaceApplier,
            FontFallbackApplier
        ) {
            // 1. set text color
            style?.textColor?.let { setTextColor(it) }

            // 2. Clear shadows
            if (style != null) {
                // Shadows are cleared only when a style exists, so unstyled text keeps whatever
                // shadow the layout gave it.
                setShadowLayer(0F, 0F, 0F, 0)
            }

            // 3. Text size
            style?.textSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat()) }

            // 4. Line height
            style?.lineHeight?.let {
                // lineHeight is in dp and is converted with getDp and rounded to whole pixels, as
                // setLineHeight takes an Int.
                TextViewCompat.setLineHeight(
                    this,
                    getDp(it).roundToInt()
                )
            }

            // 5. Set text, with outline and shadows.
            val outline = style?.outline
            val shadow = style?.shadow
            // Without an outline or a shadow, the plain string is used and no bidi wrapping is
            // done.
            this.text = if (outline != null || shadow != null) {
                // Add outline and shadow.
                SpannableStringBuilder().apply {
                    // The first chunk is assumed to run in the context direction, so leading words
                    // in that direction cause no switch.
                    var currentChunkIsRtl = bidiFormatter.isRtlContext
                    var chunkStartIdx = 0
                    var chunkEndIdx = 0

                    // Words are maximal runs of characters other than whitespace and directional
                    // marks. chunkEndIdx always points just past the last word seen.
                    wordsRegex.findAll(text).forEach { word ->
                        val wordIsRtl = bidiFormatter.isRtl(word.value)

                        // Switch chunk
                        if (currentChunkIsRtl != wordIsRtl) {
                            // Entering a foreign-direction run ends the chunk at the new word's
                            // start, so the space before it stays with the context chunk.
                            // Returning ends it at the previous word's end. For example, with an
                            // LTR context and "Hi שלום ok", the chunks are "Hi ", "שלום" and "
                            // ok".
                            chunkEndIdx = if (bidiFormatter.isRtlContext != wordIsRtl)
                                word.range.start
                            else
                                chunkEndIdx
                            text.substring(chunkStartIdx, chunkEndIdx).let {
                                // A chunk can be empty, for example when the text begins with a
                                // foreign-direction word at index 0; empty chunks are not
                                // appended.
                                if (it.isNotEmpty()) {
                                    append(
                                        bidiFormatter.unicodeWrap(it)
                                    )
                                }
                            }

                            // The next chunk begins where this one ended, so every character of
                            // the text lands in exactly one chunk.
                            chunkStartIdx = chunkEndIdx
                            currentChunkIsRtl = wordIsRtl
                        }

                        // Update end chunk index
                        chunkEndIdx = word.range.endInclusive + 1
                    }

                    // The remaining text is appended, wrapped for its direction.
                    if (chunkStartIdx < text.length) {
                        // This also covers trailing whitespace. If the text has no words at all,
                        // the whole text becomes one wrapped chunk.
                        append(
                            bidiFormatter.unicodeWrap(
                                text.substring(
                                    chunkStartIdx,
                                    text.length
                                )
                            )
                        )
                    }

                    // A missing outline or shadow falls back to a color of 0 and sizes of 0F, so a
                    // single span type can carry either effect or both.
                    val outlineColor = outline?.color ?: 0
                    val outlineWidth = outline?.let { getDp(it.width) } ?: 0F

                    val shadowRadius = shadow?.let { getDp(it.radius) } ?: 0F
                    val shadowX = shadow?.let { getDp(it.dx) } ?: 0F
                    val shadowY = shadow?.let { getDp(it.dy) } ?: 0F
                    val shadowColor = shadow?.color ?: 0

                    // The spans are matched against the builder's own content, which now contains
                    // the unicodeWrap marks. Because the regex excludes those marks and
                    // whitespace, each span covers one visible word only.
                    wordsRegex.findAll(this).forEach { word ->
                        setSpan(
                            OutlineAndShadowSpan(
                                outlineColor,
                                outlineWidth,
                                shadowColor,
                                shadowRadius,
                                shadowX,
                                shadowY
                            ),
                            word.range.start,
                            word.range.endInclusive + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } else {
                // As-is
                text
            }

            // 6. Text direction
            textDirection =
                if (SupercellId.sharedServices.configuration.isRTL)
                    // The view's direction follows the configuration, regardless of the direction
                    // of the text itself.
                    View.TEXT_DIRECTION_RTL
                else
                    View.TEXT_DIRECTION_LTR
        }
    }

    /**
     * Both buttons are disabled first, so further taps during the fade-out cannot send another
     * acknowledgement or open the link twice.
     */
    private fun onOpenClick(rootView: View) {
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton).isEnabled =
            false
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.openButton)
            .isEnabled = false

        SupercellId.sharedServices.eventApi.setAcknowledged("link", promotion.token)
        dialog.removeNotificationWithFadeOut(this)

        // Without a link, the click is still acknowledged and the notification is still removed.
        promotion.link?.let {
            dialog.activity.openUrl(it)
        }
    }

    /**
     * Reports "cancel", distinct from the "dismiss" sent by onDismiss, then fades the notification
     * out the same way as an open click.
     */
    private fun onDismissClick(rootView: View) {
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton).isEnabled =
            false
        rootView.findViewById<WidthAdjustingMultilineButton>(R.id.openButton)
            .isEnabled = false

        SupercellId.sharedServices.eventApi.setAcknowledged("cancel", promotion.token)
        dialog.removeNotificationWithFadeOut(this)
    }

    override fun onViewCreated(view: View) {
        with(view) {
            // Add drop shadow
            findViewById<ConstraintLayout>(R.id.dialogContainer).addDropShadow()

            // Fix custom views (fonts)
            findViewById<TextView>(R.id.messageTextView)
                .applyFixes()
            findViewById<WidthAdjustingMultilineButton>(R.id.openButton)
                .applyFixes()
            findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton)
                .applyFixes()

            // A null result from NetworkUtil means nothing is requested. Otherwise the background
            // is set when the load succeeds, which may happen after the texts below are already
            // shown.
            promotion.backgroundUrl?.let {
                NetworkUtil.getNinePatchBitmap(it)?.successUiWith<View, Bitmap>(this, BackgroundViewNinePatchSetter)
            }

            promotion.backgroundIconUrl?.let {
                NetworkUtil.getBitmap(it)?.successUiWith<View, Bitmap>(this, BackgroundIconSetter)
            }

            promotion.iconUrl?.let {
                NetworkUtil.getBitmap(it)?.successUiWith<View, Bitmap>(this, IconImageSetter)
            }

            // Set text and text styles
            promotion.localization?.let {
                setTextWithStyle(
                    findViewById(R.id.messageTextView),
                    it.messageText,
                    promotion.messageStyle
                )

                setTextWithStyle(
                    findViewById(R.id.dismissButton),
                    it.dismissButtonText,
                    promotion.dismissButtonStyle
                )

                setTextWithStyle(
                    findViewById(R.id.openButton),
                    it.openButtonText,
                    promotion.openButtonStyle
                )
            }

            // Buttons
            promotion.openButtonBackgroundUrl?.let {
                NetworkUtil.getNinePatchBitmap(it)?.successUiWith<View, Bitmap>(this, OpenButtonBackgroundSetter)
            }

            // The touch listener plays the BUTTON_01 effect, passed by its enum ordinal.
            findViewById<WidthAdjustingMultilineButton>(R.id.openButton)
                .setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            findViewById<WidthAdjustingMultilineButton>(R.id.openButton).setOnClickListener {
                onOpenClick(view)
            }

            promotion.dismissButtonBackgroundUrl?.let {
                NetworkUtil.getNinePatchBitmap(it)?.successUiWith<View, Bitmap>(this, DismissButtonBackgroundSetter)
            }

            findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton)
                .setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            // The root view is captured, so the click handler can reach both buttons when it
            // disables them.
            findViewById<WidthAdjustingMultilineButton>(R.id.dismissButton).setOnClickListener {
                onDismissClick(view)
            }

            // Check if line count is larger than 2, then fix up the layout.
            findViewById<TextView>(R.id.messageTextView).addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The check runs on every layout until the message reaches three or more
                    // lines. The listener then removes itself, so the icon is resized only once.
                    if (view.findViewById<TextView>(R.id.messageTextView).lineCount >= 3) {
                        view.findViewById<TextView>(R.id.messageTextView)
                            .removeOnLayoutChangeListener(this)

                        // post defers the layout-params change until after the current layout
                        // pass.
                        view.findViewById<TextView>(R.id.messageTextView)
                            .post {
                                // Adjust the icon layout
                                view.findViewById<ImageView>(R.id.iconView)?.apply {
                                    // Reassigning layoutParams after changing them makes the new
                                    // 59×55 dp size take effect.
                                    layoutParams = view.findViewById<ImageView>(R.id.iconView)
                                        ?.layoutParams?.apply {
                                            width = getDp(59).roundToInt()
                                            height = getDp(55).roundToInt()
                                        }
                                }
                            }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Excludes whitespace, the LRM and RLM marks, embeddings and overrides (U+202A–U+202E) and
         * isolates (U+2066–U+2069), so inserted direction marks never count as part of a word.
         */
        internal val wordsRegex = Regex("[^\u200e\u200f\u202a-\u202e\u2066-\u2069\\s]+")
    }
}
