/*
 * Binds localized strings, hints and images to Android views by key or URL and applies each result
 * when it arrives later through a callback. Every request registers a fresh callback object in a
 * per-view weak map and calls localAssets or NetworkUtil. The callback checks that it is still the
 * view's registered entry before touching the view, so only the most recent request for a view
 * takes effect and clear calls discard pending ones. Text results can pass through a CharSequence
 * transform that rewrites bracketed expressions into replacements, links, colors or bold spans
 * before assignment.
 */
package com.sellerex.id.ui.remoteassets

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.SupercellId
import com.sellerex.id.model.MyProfileImage
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.subscribeUiWith
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.WeakHashMap

/**
 * One map is shared by setSrcKeys and all profile and avatar loaders, so any of them replaces
 * another's pending request on the same ImageView. Weak keys let views be collected while a load
 * is in flight.
 */
private val lastImageViewSrcKeyCallbacks = Collections.synchronizedMap(WeakHashMap<ImageView, Function2<*, AssetLocation, Unit>>())

/**
 * The callback holds the view only weakly, so a late asset does not keep a discarded view alive.
 */
fun ImageView.setSrcKeys(srcKeys: List<String>, fadeInExternalDrawable: Boolean = true) {
    val weakRefImageView = WeakReference(this)
    val updateImageView = object : (Drawable, AssetLocation) -> Unit {
        override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
            val inImageView = weakRefImageView.get() ?: return
            // Identity comparison against the registered entry: if a newer request or
            // clearPendingImage replaced it, this stale result is dropped.
            if (this != lastImageViewSrcKeyCallbacks[inImageView]) return
            inImageView.setImageDrawable(drawable)

            // Only assets reported as EXTERNAL fade in: the current alpha is kept as the target,
            // the view drops to 0 and animates back over 300 ms.
            if (fadeInExternalDrawable && assetLocation == AssetLocation.EXTERNAL) {
                val targetAlpha = inImageView.alpha
                inImageView.alpha = 0f
                inImageView.animate().alpha(targetAlpha).setDuration(300).start()
            }
        }
    }
    // Registration must precede getDrawable, since a callback invoked during that call would
    // otherwise fail the identity check.
    lastImageViewSrcKeyCallbacks[this] = updateImageView
    SupercellId.sharedServices.localAssets.getDrawable(srcKeys, updateImageView)
}

fun ImageView.setSrcKey(srcKey: String, fadeInExternalDrawable: Boolean = true) = setSrcKeys(listOf(srcKey), fadeInExternalDrawable)

/**
 * Removing the entry makes every in-flight image callback for this view fail its identity check.
 */
fun ImageView.clearPendingImage() {
    lastImageViewSrcKeyCallbacks.remove(this)
}

/**
 * Holds text requests separately from hints, so setTextKey and setHintKey on one EditText do not
 * cancel each other.
 */
private val lastTextViewTextKeyCallbacks = Collections.synchronizedMap(WeakHashMap<TextView, (String) -> Unit>())

fun TextView.clearPendingTextKey() {
    lastTextViewTextKeyCallbacks.remove(this)
}

/**
 * cb may transform the fetched string; a null return from cb falls back to the raw string.
 */
fun TextView.setTextKey(textKey: String, cb: ((TextView, String) -> CharSequence?)? = null) {
    val weakRef = WeakReference(this)
    val newCb = object : (String) -> Unit {
        override fun invoke(text: String) {
            val textView = weakRef.get() ?: return
            // A newer setTextKey call or clearPendingTextKey on this view makes this result stale,
            // so it is ignored.
            if (this != lastTextViewTextKeyCallbacks[textView])
                return

            val newText: CharSequence
            if (cb != null) {
                newText = cb.invoke(textView, text) ?: text

            } else {
                newText = text
            }
            textView.text = newText
        }
    }
    // Registered before getString so a callback delivered during that call is accepted.
    lastTextViewTextKeyCallbacks[this] = newCb
    SupercellId.sharedServices.localAssets.getString(textKey, newCb)
}

fun TextView.setTextKey(textKey: String, vararg replacements: Pair<String, CharSequence?>, formatCurrency: ((String) -> CharSequence)? = null) {
    setTextKey(textKey, replacements.toMap(), formatCurrency = formatCurrency)
}

/**
 * Each [name] in the string becomes replacements[name], else formatCurrency(name), else stays as
 * the literal "[name]". For example "Hi [count]" with count mapped to "3" yields "Hi 3".
 * prepareCallback sees the unreplaced text.
 */
fun TextView.setTextKey(
        textKey: String,
        replacements: Map<String, CharSequence?>,
        formatCurrency: ((String) -> CharSequence)? = null,
        prepareCallback: ((TextView, CharSequence) -> Unit)? = null) = setTextKey(textKey) { textView, text ->

    prepareCallback?.invoke(textView, text)

    text.replaceExpressions { patternName, spannable ->
        val newReplacement = replacements[patternName]
                ?: formatCurrency?.invoke(patternName)

        if (newReplacement != null) {
            spannable.append(newReplacement)

        } else {
            spannable.append("[").append(patternName).append("]")
        }
    }
}

/**
 * Each bracketed part is kept without its brackets and made bold.
 */
fun TextView.setTextKeyBoldReplacements(textKey: String) = setTextKey(textKey) { _, text ->
    text.replaceExpressions { expressionText, spannable ->
        spannable.append(expressionText.bold())
    }
}

/**
 * The int argument is passed as the highlight color for "highlight" expressions.
 */
fun TextView.setTextKeyWithModifiers(textKey: String, @ColorInt appProfileId: Int? = null, prepareCallback: ((TextView, CharSequence) -> Unit)? = null) = setTextKey(textKey) { textView, text ->
    prepareCallback?.invoke(textView, text)

    text.replaceExpressions(appProfileId).apply {
        getSpans(0, length, URLSpan::class.java).let {
            if (!it.isEmpty()) {
                // An existing movement method is kept; LinkMovementMethod is installed only when
                // none is set, and only if at least one URLSpan was produced.
                movementMethod = movementMethod ?: LinkMovementMethod.getInstance()
                linksClickable = true
            }
        }
    }
}

/**
 * The caller's span object is attached over each bracketed part; the int argument is passed as the
 * span flags.
 */
fun TextView.setTextKeyLinkSpanned(textKey: String, what: Any, appProfileId: Int) {
    setTextKey(textKey) { _, text ->
        text.replaceExpressions { expressionText, spannable ->
            val spanStart = spannable.length
            spannable.append(expressionText)
            spannable.setSpan(what, spanStart, spannable.length, appProfileId)
        }
    }
}

/**
 * Every bracketed part links to the same urlKey value. prepareCallback runs twice, first with the
 * raw text, then with the replaced result.
 */
fun TextView.setTextKeyURLSpan(textKey: String, urlKey: String, prepareCallback: ((TextView, CharSequence) -> Unit)? = null) {
    setTextKey(textKey) { t, text ->
        prepareCallback?.invoke(t, text)

        val res = text.replaceExpressions { expressionText, spannable ->
            val spanStart = spannable.length
            spannable.append(expressionText)
            spannable.setSpan(URLSpan(urlKey), spanStart, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        prepareCallback?.invoke(t, res)

        res
    }
}

/**
 * hours is the remainder within the current day. For a date 50 hours ahead, days is 2 and hours is
 * 2, so the days key is used; past dates give 0 days and the hours key.
 */
fun TextView.setTextKeyEndsIn(date: Date) {
    val now = Calendar.getInstance().time
    val timeDiff = date.time - now.time

    // A negative difference leaves a negative remainder, which max clamps to 0.
    val hours = Math.max(0L, (timeDiff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60))
    val days = Math.max(0L, (timeDiff) / (1000 * 60 * 60 * 24))

    val key = if (days > 0) "date_util_ends_in_days" else "date_util_ends_in_hours"

    setTextKey(key, replacements = mapOf(Pair("hours", hours.toString()), Pair("days", days.toString())))
}

/**
 * The difference is in milliseconds and picks the largest unit that fits, e.g. 5,400,000 ms (90
 * minutes) passes the one-hour threshold and gives the hour key with time 1. Months count as 30
 * days and years as 365. A future date gives a negative difference and the minute key.
 */
fun TextView.setTextKeyTimeAgo(date: Date) {
    val now = Calendar.getInstance().time
    val timeDiff = now.time - date.time

    var time: Long
    val key: String
    if (timeDiff < 3600000L) {
        time = timeDiff / 60000L
        key = "date_util_time_ago_minute"

    } else if (timeDiff < 86400000L) {
        time = timeDiff / 3600000L
        key = "date_util_time_ago_hour"

    } else if (timeDiff < 604800000L) {
        time = timeDiff / 86400000L
        key = "date_util_time_ago_day"

    } else if (timeDiff < 2592000000L) {
        time = timeDiff / 604800000L
        key = "date_util_time_ago_week"

    } else if (timeDiff < 31536000000L) {
        time = timeDiff / 2592000000L
        key = "date_util_time_ago_month"

    } else {
        time = timeDiff / 31536000000L
        key = "date_util_time_ago_year"
    }
    setTextKey(key, replacements = mapOf(
            Pair("time", time.toString())
    ))
}

/**
 * Matches an optional backslash, a bracketed name with no nested brackets, and an optional
 * "((...))" parameter block; the backslash falls inside the match and is not copied.
 */
private val expressionsRegex by lazy { Regex("\\\\?\\[([^\\[\\]]+)\\](?:\\(\\((.+?)\\)\\))?") }
/**
 * Parameters are separated by '|', each a key with an optional ":value"; an empty parameter block
 * yields no matches.
 */
private val expressionParametersRegex by lazy { Regex("([^|:]+)(?::([^|]*))?\\|?") }

/**
 * Copies unmatched text verbatim and writes each expression's inner name, spanned from its start
 * to its end by a URLSpan for "url" and a ForegroundColorSpan for "highlight" when a color is
 * given. "[Shop]((highlight))" with a color becomes "Shop" in that color.
 */
fun CharSequence.replaceExpressions(@ColorInt highlightColor: Int?): SpannableStringBuilder {
    val intermediateSpannable = SpannableStringBuilder()

    var lastStart = 0
    expressionsRegex.findAll(this).forEach { result ->
        val nonMatchedPart = this.subSequence(lastStart, result.range.first)
        intermediateSpannable.append(nonMatchedPart)

        // Advances past the whole match, including any parameter block, so it never reaches the
        // output.
        lastStart = result.range.last + 1

        val expressionText = result.groupValues[1]
        // each parameter is a key with an optional value
        val expressionParams = expressionParametersRegex.findAll(result.groupValues[2]).map { m -> Pair(m.groupValues[1], m.groupValues[2]) }

        val spanStart = intermediateSpannable.length
        intermediateSpannable.append(expressionText)

        expressionParams.forEach {
            if (it.first == "url") {
                val linkSpan = URLSpan(it.second)
                intermediateSpannable.setSpan(linkSpan, spanStart, intermediateSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            } else if (it.first == "highlight" && highlightColor != null) {
                val span = ForegroundColorSpan(highlightColor)
                intermediateSpannable.setSpan(span, spanStart, intermediateSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    // Appends any text after the last match; with no matches the whole input is copied.
    if (lastStart < length) {
        val nonMatchedPart = this.subSequence(lastStart, length)
        intermediateSpannable.append(nonMatchedPart)
    }

    return intermediateSpannable
}

// Text between '[' and ']' is handed to block; all other characters are copied as is.
fun CharSequence.replaceExpressions(block: (String, SpannableStringBuilder) -> Unit): SpannableStringBuilder {
    val intermediateSpannable = SpannableStringBuilder()

    // A '[' with no closing ']' ends the loop with index at length, so nothing from that '['
    // onward is copied.
    var index = 0
    while (index < length) {
        val char = this[index]
        if (char == '[') {
            index++
            var end = index
            while (end < length && this[end] != ']') {
                end++
            }
            if (end < length) {
                block(this.subSequence(index, end).toString(), intermediateSpannable)
            }
            // index lands on the ']' and the shared increment below steps past it.
            index = end
        } else {
            intermediateSpannable.append(char)
        }
        index++
    }

    if (index < length) {
        intermediateSpannable.append(this[index])
    }

    return intermediateSpannable
}

/**
 * The string is parsed as HTML inside <b> tags, so any markup characters it contains are
 * interpreted too.
 */
fun String.bold(): Spanned = Html.fromHtml("<b>$this</b>", Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

fun ImageView.setAvatarImage(avatarImage: String?, fadeInExternalDrawable: Boolean = true) {
    _setAvatarImage(this, avatarImage, fadeInExternalDrawable)
}

fun ImageView.setProfileImage(profileImage: ProfileImage?, fadeInExternalDrawable: Boolean = true) {
    // Only one of avatarImage or url is non-null, depending on the subtype; null or another
    // subtype leaves both null and loads the placeholder avatar.
    val avatarImage = (profileImage as? ProfileImage.Avatar)?.avatarImage
    val url = (profileImage as? ProfileImage.Image)?.url
    _setProfileImage(this, avatarImage, url, null, fadeInExternalDrawable)
}

fun ImageView.setMyProfileImage(myProfileImage: MyProfileImage?, fadeInExternalDrawable: Boolean = true) {
    val avatarImage = (myProfileImage as? MyProfileImage.Avatar)?.avatarImage
    val url = (myProfileImage as? MyProfileImage.Image)?.url
    // An image under review takes priority over an approved image URL in _setProfileImage.
    val underReviewUrl = (myProfileImage as? MyProfileImage.UnderReviewImage)?.url
    _setProfileImage(this, avatarImage, url, underReviewUrl, fadeInExternalDrawable)
}

/**
 * Separate map so hint requests only compete with other hint requests on the same EditText.
 */
private val lastEditTextHintKeyCallbacks = Collections.synchronizedMap(WeakHashMap<EditText, (String) -> Unit>())

fun EditText.setHintKey(hintKey: String) {
    val weakRef = WeakReference(this)
    val newCb = object : (String) -> Unit {
        override fun invoke(text: String) {
            val textView = weakRef.get() ?: return
            if (this != lastEditTextHintKeyCallbacks[textView])
                return

            textView.hint = text
        }
    }
    lastEditTextHintKeyCallbacks[this] = newCb
    SupercellId.sharedServices.localAssets.getString(hintKey, newCb)
}

/**
 * Clears the view first so the old picture is not shown while downloading. Without any URL it goes
 * straight to the avatar path, which registers its own callback.
 */
private fun _setProfileImage(imageView: ImageView, avatarImage: String?, url: String?, underReviewUrl: String? = null, fadeInExternalDrawable: Boolean = true) {
    val weakRef = WeakReference(imageView)
    imageView.setImageDrawable(null)

    val urlToUse = underReviewUrl ?: url
    if (urlToUse == null) {
        imageView.setAvatarImage(avatarImage, fadeInExternalDrawable)
        return
    }

    val updateImage = object : (Bitmap?, AssetLocation) -> Unit {
        override fun invoke(bitmap: Bitmap?, source: AssetLocation) {
            val imageView = weakRef.get() ?: return
            if (this != lastImageViewSrcKeyCallbacks[imageView])
                return

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                if (fadeInExternalDrawable && source == AssetLocation.EXTERNAL) {
                    val targetAlpha = imageView.alpha
                    imageView.alpha = 0f
                    imageView.animate().alpha(targetAlpha).setDuration(300).start()
                }

            } else {
                imageView.setAvatarImage(avatarImage, fadeInExternalDrawable)
            }
        }
    }
    lastImageViewSrcKeyCallbacks[imageView] = updateImage

    val downloadStart = System.currentTimeMillis()
    // A result within 100 ms is treated as PERSISTENT_STORAGE and shown without fading; slower
    // ones count as EXTERNAL and fade in. A failure passes a null bitmap, which falls back to the
    // avatar.
    NetworkUtil.getBitmap(urlToUse).subscribeUiWith(imageView, { bitmap: Bitmap ->
        val fast = System.currentTimeMillis() - downloadStart < 100L

        updateImage.invoke(bitmap, if (fast) AssetLocation.PERSISTENT_STORAGE else AssetLocation.EXTERNAL)

    }, { _ ->
        updateImage.invoke(null, AssetLocation.CACHE)
    })
}

fun ShapeableImageView.setUrlAvatarImage(avatarImage: String?, fadeInExternalDrawable: Boolean = true) {
    _setUrlAvatarImage(this, avatarImage, fadeInExternalDrawable)
}

/**
 * The avatarImage argument is used as a URL here; null or a failed download shows the unknown-user
 * placeholder via setAvatarImage(null).
 */
private fun _setUrlAvatarImage(imageView: ImageView, url: String?, fadeInExternalDrawable: Boolean = true) {
    val weakRef = WeakReference(imageView)
    imageView.setImageDrawable(null)

    if (url == null) {
        imageView.setAvatarImage(null, fadeInExternalDrawable)
        return
    }

    val updateImage = object : (Bitmap?, AssetLocation) -> Unit {
        override fun invoke(bitmap: Bitmap?, source: AssetLocation) {
            val imageView = weakRef.get() ?: return
            if (this != lastImageViewSrcKeyCallbacks[imageView])
                return

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)

                if (fadeInExternalDrawable && source == AssetLocation.EXTERNAL) {
                    val targetAlpha = imageView.alpha
                    imageView.alpha = 0f
                    imageView.animate().alpha(targetAlpha).setDuration(300).start()
                }

            } else {
                imageView.setAvatarImage(null, fadeInExternalDrawable)
            }
        }
    }
    lastImageViewSrcKeyCallbacks[imageView] = updateImage

    val downloadStart = System.currentTimeMillis()
    NetworkUtil.getBitmap(url).subscribeUiWith(imageView, { bitmap: Bitmap ->
        val fast = System.currentTimeMillis() - downloadStart < 100L

        updateImage.invoke(bitmap, if (fast) AssetLocation.PERSISTENT_STORAGE else AssetLocation.EXTERNAL)

    }, { _ ->
        updateImage.invoke(null, AssetLocation.CACHE)
    })
}

private fun _setAvatarImage(imageView: ImageView, avatarImage: String?, fadeInExternalDrawable: Boolean) {
    val weakRef = WeakReference(imageView)
    // A null string or one AvatarElements cannot extract leads to the unknown-user image.
    val elements = avatarImage?.let { AvatarElements.extract(it) }
    if (elements != null) {
        val newCallback = object : (Drawable, AssetLocation) -> Unit {
            override fun invoke(atlas: Drawable, source: AssetLocation) {
                val imageView = weakRef.get() ?: return
                if (this != lastImageViewSrcKeyCallbacks[imageView])
                    return

                // The avatar is cut from the shared atlas by name and drawn with the background's
                // start and end colors; a null bitmap falls back to the placeholder, whose
                // callback then replaces this one.
                val bitmap = DrawableUtil.getAvatarBitmap(atlas, elements.name, elements.background.startColor, elements.background.endColor)
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)

                    if (fadeInExternalDrawable && source == AssetLocation.EXTERNAL) {
                        val targetAlpha = imageView.alpha
                        imageView.alpha = 0f
                        imageView.animate().alpha(targetAlpha).setDuration(300).start()
                    }

                } else {
                    imageView.setAvatarImage(null, fadeInExternalDrawable)
                }
            }
        }
        lastImageViewSrcKeyCallbacks[imageView] = newCallback
        SupercellId.sharedServices.localAssets.getDrawable("portraits.png", newCallback)

    } else {
        val newCallback = object : (Drawable, AssetLocation) -> Unit {
            override fun invoke(atlas: Drawable, source: AssetLocation) {
                val imageView = weakRef.get() ?: return
                if (this != lastImageViewSrcKeyCallbacks[imageView])
                    return

                // Only a BitmapDrawable can be converted; any other drawable just clears the view.
                val bitmap = atlas as? BitmapDrawable
                if (bitmap != null) {
                    // The same color is passed as both start and end, giving a uniform background
                    // behind the placeholder.
                    imageView.setImageBitmap(DrawableUtil.getAvatarBitmap(bitmap.bitmap, 0xFFE9E9E9.toInt(), 0xFFE9E9E9.toInt()))

                    if (fadeInExternalDrawable && source == AssetLocation.EXTERNAL) {
                        val targetAlpha = imageView.alpha
                        imageView.alpha = 0f
                        imageView.animate().alpha(targetAlpha).setDuration(300).start()
                    }

                } else {
                    imageView.setImageDrawable(null)
                }
            }
        }
        lastImageViewSrcKeyCallbacks[imageView] = newCallback
        SupercellId.sharedServices.localAssets.getDrawable("unknown_user.png", newCallback)
    }
}
