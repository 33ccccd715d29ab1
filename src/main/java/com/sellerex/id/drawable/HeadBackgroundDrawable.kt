/*
 * Paints a header background as four stacked layers, each clipped to a path whose top corners can
 * be rounded: a radial gradient, a diagonal rain of icon bitmaps with shadows crossing two lanes,
 * a white cover, and a cover-fitted background image. Each layer's visibility is its own Paint
 * alpha, faded by ValueAnimators started on the UI thread, so the Drawable-level alpha and color
 * filter are ignored. The icon rain starts only once bounds, lane sizes, the iconRainAnimating
 * flag and the asynchronously loaded icons and shadows are all present, and every finished load or
 * bounds change retries the start. While the rain layer is visible, each draw advances icon
 * progress by wall-clock time, refills the lanes and invalidates itself, which keeps new frames
 * coming.
 */
package com.sellerex.id.drawable

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSortOfATablet
import com.sellerex.id.ui.remoteassets.AssetLocation
import com.sellerex.id.util.getDp
import com.sellerex.id.util.successUi
import java.lang.ref.WeakReference
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Uses the MainActivity for resources, display metrics, the icon rain limits and runOnUiThread;
 * init requests every icon and shadow bitmap, so construction already starts the asset loads.
 */
class HeadBackgroundDrawable(private val mainActivity: MainActivity) : Drawable() {
    /**
     * Set by onBoundsChange and checked by canStartAnimating.
     */
    private var widthReceived = false
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(mainActivity, R.color.white)
    }
    /**
     * Its shader is replaced by a new RadialGradient on every bounds change.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isDither = true
    }
    /**
     * At alpha 0 draw skips the whole rain layer; the alpha fades to 77 while the rain plays and
     * back to 0 when it stops.
     */
    private val iconRainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        alpha = 0
        isDither = true
    }
    /**
     * Alpha of the background image layer, faded between 0 and 255 by setImageBitmap.
     */
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        alpha = 0
        isDither = true
    }
    /**
     * Rebuilt from the bounds and cornerRadius by updateClipPath; every layer is drawn through
     * this path.
     */
    private val clipPath = Path()
    /**
     * Computed once at construction; onBoundsChange uses it as the base of the gradient radius.
     */
    private val smallerWidth = calculateSmallerWidth()
    /**
     * Lazy, so it is measured on first use and keeps that size afterwards; lane sizes and icon
     * travel distance are derived from it, not from the drawable's bounds.
     */
    private val maxSize: Rect by lazy {
        if (mainActivity.resources.isMobileLandscape) {
            val metrics = DisplayMetrics().also {
                val wm = mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(it)
            }
            // The height is the entire window height.
            Rect(0, 0, mainActivity.maxIconRainWidth, metrics.heightPixels)
        } else if (mainActivity.resources.isSortOfATablet) {
            // For tablets, the width is the tablet panel width.
            Rect(0, 0, mainActivity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width), mainActivity.maxIconRainHeight)
        } else {
            // In portrait mode, the width is the entire window width.
            val metrics = DisplayMetrics().also {
                val wm = mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(it)
            }

            Rect(0, 0, metrics.widthPixels, mainActivity.maxIconRainHeight)
        }
    }
    /**
     * Last value given to setShowBlueGradient; true means the white cover is transparent or fading
     * towards transparent.
     */
    private var shouldDraw = true
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Cover-fit transform for imageBitmap, computed by updateImageBitmap and applied in draw as a
     * translate followed by a scale.
     */
    private var imageScale = 1f
    private var imageTranslateX = 0f
    private var imageTranslateY = 0f
    private var imageBitmap: Bitmap? = null
    /**
     * Holds the latest callback passed to the asset loader in setBackgroundImageSrcKey.
     */
    internal var imageCallback: ((Drawable, AssetLocation) -> Unit)? = null

    /**
     * Keyed by asset name and filled in load-completion order, which decides the index order used
     * by the pick functions and which icon sets the scale in internalStartAnimations.
     */
    private val largeIcons = mutableMapOf<String, Bitmap>()
    private val smallIcons = mutableMapOf<String, Bitmap>()

    /**
     * Every prerequisite of the rain: the public flag, received bounds, computed lanes, at least
     * one icon of each size and both shadows; the rain may begin before all icons have loaded.
     */
    private val canStartAnimating: Boolean get() {
        return iconRainAnimating && widthReceived && laneHeight > 0 && largeIcons.isNotEmpty() && smallIcons.isNotEmpty() && largeShadow != null && smallShadow != null
    }

    /**
     * The setter does nothing on an unchanged value; otherwise it fades the rain layer alpha
     * towards 77 when playing or 0 when stopped.
     */
    private var animationPlaying = false
    private set(value) {
        if (value == field) {
            return
        }

        field = value

        val newAlpha = if (value) 77 else 0

        // Cancelling and then starting from the current alpha lets a reversal in mid-fade continue
        // from where it is instead of jumping.
        iconRainAlphaAnimator?.cancel()
        iconRainAlphaAnimator = null
        val animator = ValueAnimator.ofInt(iconRainAlpha, newAlpha)
        animator.addUpdateListener {
            setIconRainAlpha(animator.animatedValue as Int)
        }

        mainActivity.runOnUiThread {
            animator.start()
        }

        iconRainAlphaAnimator = animator
    }

    private var iconRainAlphaAnimator: Animator? = null
    private var imageAlphaAnimator: Animator? = null
    private var whiteAlphaAnimator: Animator? = null
    private var animatedIcons: List<AnimatedIcon> = emptyList()

    /**
     * Public switch for the rain; setting true only starts it once canStartAnimating holds, while
     * false starts the fade-out and icons keep moving until the alpha reaches 0.
     */
    var iconRainAnimating: Boolean = false
    set(value) {
        field = value

        if (value) {
            internalStartAnimations()
        } else {
            internalStopAnimations()
        }
    }
    var cornerRadius: Float = 0f
    set(value) {
        if (field != value) {
            field = value
            // Top corners use the new radius at once, without waiting for a bounds change.
            updateClipPath(bounds)

            invalidateSelf()
        }
    }

    /**
     * Stretches icon durations and lane reservations; with 2, a large icon's 15 to 16.5 second
     * base becomes 30 to 33 seconds.
     */
    private var timeMultiplier = 2f

    /**
     * Scales applied to icon and shadow bitmaps; the small scale is always set to half of the
     * large one.
     */
    private var largeImageScale = 1f
    private var smallImageScale = 1f

    /**
     * Wall-clock time of the last update, reset on start so the first step doesn't include idle
     * time.
     */
    private var lastTimeStamp = 0L

    private var largeShadow: Bitmap? = null
    private var smallShadow: Bitmap? = null

    /**
     * Lane geometry in the rotated drawing frame, set by updateLaneSizes; a reserved time is the
     * milliseconds left before that lane gets its next icon.
     */
    private var topLaneTop = 0f
    private var topLaneBottom = 0f
    private var topLaneReservedTime = 0L
    private var bottomLaneTop = 0f
    private var bottomLaneBottom = 0f
    private var bottomLaneReservedTime = 0L
    private var laneHeight = 0f

    /**
     * Index of the previous pick, -1 before the first, so the pick functions can avoid repeating
     * an icon back to back.
     */
    private var lastLargeItemIndex = -1
    private var lastSmallItemIndex = -1

    /**
     * Reused for every bitmap destination so draw allocates nothing per icon.
     */
    private val outRectF = RectF()

    init {
        loadIcons()
    }

    /**
     * Called after every asset load and bounds change; it proceeds only on the first call where
     * all prerequisites hold and the rain isn't already playing.
     */
    private fun internalStartAnimations() {
        if (animationPlaying || !canStartAnimating) {
            return
        }

        animationPlaying = true

        // Only the first large icon sets the scale: when its height is outside 85% to 90% of the
        // lane, it is scaled to 90%. Example: lane 500 and icon 256 give 450 / 256 ≈ 1.76, and
        // small icons get 0.88.
        largeIcons.values.firstOrNull()?.let { icon ->
            val height = icon.height.toFloat()
            if (height > laneHeight * 0.9f || height < laneHeight * 0.85f) {
                var scale = laneHeight * 0.9f / height

                // Keep the scale within 0.01..2
                if (scale < 0.01f) {
                    scale = 0.01f
                } else if (scale > 2f) {
                    scale = 2f
                }

                largeImageScale = scale
                smallImageScale = largeImageScale / 2
            }
        }

        // Seeds both lanes; later icons come only from lane reservations expiring in
        // internalUpdate.
        sendFirstIcons()

        lastTimeStamp = System.currentTimeMillis()
    }

    private fun internalStopAnimations() {
        animationPlaying = false
    }

    /**
     * Runs once per drawn frame while the rain layer is visible; invalidateSelf at the end
     * requests the next frame, so updates stop when the alpha reaches 0.
     */
    private fun internalUpdate() {
        val time = System.currentTimeMillis()
        val dt = time - lastTimeStamp
        lastTimeStamp = time

        for (item in animatedIcons) {
            item.progress += dt / item.duration.toFloat()
        }

        // An icon is dropped once progress exceeds 1, meaning it has finished its full travel.
        animatedIcons = animatedIcons.filter { icon -> icon.progress <= 1f }

        // When a reservation crosses zero its lane immediately gets a new icon, which sets a new
        // positive reservation, so each lane refills itself indefinitely.
        if (topLaneReservedTime > 0) {
            topLaneReservedTime -= dt

            if (topLaneReservedTime <= 0L) {
                sendIcon(true)
            }
        }

        if (bottomLaneReservedTime > 0) {
            bottomLaneReservedTime -= dt

            if (bottomLaneReservedTime <= 0L) {
                sendIcon(false)
            }
        }

        invalidateSelf()
    }

    /**
     * Results arrive one by one on the UI thread; each retries the start because any one of them
     * may be the last missing prerequisite.
     */
    private fun loadIcons() {
        largeIconsToLoad.forEach { location ->
            SupercellId.sharedServices.localAssets.getBitmap(
                    location
            ).successUi { bitmap ->
                largeIcons[location] = bitmap
                internalStartAnimations()
            }
        }

        smallIconsToLoad.forEach { location ->
            SupercellId.sharedServices.localAssets.getBitmap(
                    location
            ).successUi { bitmap ->
                smallIcons[location] = bitmap
                internalStartAnimations()
            }
        }

        SupercellId.sharedServices.localAssets.getBitmap(
                largeShadowToLoad
        ).successUi { bitmap ->
            largeShadow = bitmap
            internalStartAnimations()
        }

        SupercellId.sharedServices.localAssets.getBitmap(
                smallShadowToLoad
        ).successUi { bitmap ->
            smallShadow = bitmap
            internalStartAnimations()
        }
    }

    /**
     * Picks a random vertical center inside the lane, keeping half the scaled icon height free at
     * both edges. Example: lane 500, height 256 and scale 1.76 give a half height of about 225, so
     * y falls in 225..275; when the icon doesn't fit, it is centered.
     */
    private fun randomLaneYPositionForImage(bitmap: Bitmap, isLarge: Boolean): Float {
        val scale = if (isLarge) largeImageScale else smallImageScale
        val iconHeight = bitmap.height * 0.5f * scale
        val iconYMin = iconHeight
        val iconYMax = laneHeight - iconHeight
        val iconYRange = iconYMax - iconYMin
        return when {
            iconYRange > 0f -> iconYMin + (iconYRange) * Random.nextFloat()
            else -> laneHeight * 0.5f
        }
    }

    /**
     * The large icon named after the configured game goes to the bottom lane and a small icon to
     * the top; the delays shorten how long each lane stays reserved.
     */
    private fun sendFirstIcons() {
        sendLargeIcon(false, delay = 0.5f, icon = "AppIcon_${SupercellId.sharedServices.configuration.game}.png")
        sendSmallIcon(true, delay = 0.3f)
    }

    private fun sendIcon(isTop: Boolean) {
        // With at least one large icon on screen, a small icon is sent two times out of three
        val largesOnScreen = animatedIcons.count { icon -> icon.isLarge }
        // With no large icon on screen the lane always gets a large one.
        if (largesOnScreen >= 1 && Random.nextInt(3) != 0) {
            sendSmallIcon(isTop)
        } else {
            sendLargeIcon(isTop)
        }
    }

    private fun sendLargeIcon(isTop: Boolean, delay: Float = 0f, icon: String? = null) {
        // Falls back to a random pick when no icon was named or the named one isn't among the
        // loaded large icons.
        val bitmap = icon?.let { largeIcons[icon] } ?: pickLargeIcon()
        sendIcon(bitmap, true, isTop, delay)
    }

    /**
     * Retries up to 100 times to avoid the previous index; with a single icon the retries run out
     * and that icon repeats. The map is non-empty here because the rain only starts with at least
     * one icon loaded.
     */
    private fun pickLargeIcon(): Bitmap {
        val numberOfLargeIcons = largeIcons.size
        var randomItemIndex = lastLargeItemIndex
        var loops = 100
        while (randomItemIndex == lastLargeItemIndex && loops > 0) {
            randomItemIndex = Random.nextInt(numberOfLargeIcons)
            loops -= 1
        }

        lastLargeItemIndex = randomItemIndex
        return largeIcons.values.toList()[randomItemIndex]
    }

    private fun sendSmallIcon(isTop: Boolean, delay: Float = 0f) {
        val bitmap = pickSmallIcon()
        sendIcon(bitmap, false, isTop, delay)
    }

    /**
     * Same selection as pickLargeIcon, for the small icons.
     */
    private fun pickSmallIcon(): Bitmap {
        val numberOfSmallIcons = smallIcons.size
        var randomItemIndex = lastSmallItemIndex
        var loops = 100
        while (randomItemIndex == lastSmallItemIndex && loops > 0) {
            randomItemIndex = Random.nextInt(numberOfSmallIcons)
            loops -= 1
        }

        lastSmallItemIndex = randomItemIndex
        return smallIcons.values.toList()[randomItemIndex]
    }

    private val iconRainAlpha: Int get() {
        return iconRainPaint.alpha
    }

    /**
     * Reaching 0 clears the icon list, so a restart always begins with the first icons rather than
     * resuming old ones.
     */
    private fun setIconRainAlpha(value: Int) {
        if (iconRainPaint.alpha != value) {
            iconRainPaint.alpha = value
            if (iconRainPaint.alpha == 0) {
                animatedIcons = emptyList()
            }

            invalidateSelf()
        }
    }

    private val imageAlpha: Int get() {
        return imagePaint.alpha
    }

    /**
     * Invalidates even when the alpha is unchanged.
     */
    private fun setImageAlpha(value: Int) {
        if (imagePaint.alpha != value) {
            imagePaint.alpha = value
        }

        invalidateSelf()
    }

    /**
     * A non-null bitmap replaces the old one at once and fades in; null keeps the old bitmap so it
     * can fade out, and it is released only when an animated fade reaches 0.
     */
    internal fun setImageBitmap(bitmap: Bitmap?, animated: Boolean) {
        val alpha = if (bitmap != null) { 255 } else { 0 }
        if (bitmap != null) {
            imageBitmap = bitmap
            updateImageBitmap(bounds)
        }

        // Any running fade is cancelled first so two animators never fight over the alpha.
        imageAlphaAnimator?.cancel()
        imageAlphaAnimator = null

        if (imageAlpha == alpha) {
            return
        }

        if (animated) {
            val originalBitmap = bitmap
            val animator = ValueAnimator.ofInt(imageAlpha, alpha)
            // A fade-in waits 175 ms and then lasts 175 ms; a fade-out starts at once.
            animator.startDelay = if (originalBitmap != null) { 175L } else { 0L }
            animator.duration = 175L
            animator.addUpdateListener {
                val value = animator.animatedValue as Int
                setImageAlpha(value)

                if (imageAlpha == 0 && originalBitmap == null) {
                    imageBitmap = null
                }
            }

            mainActivity.runOnUiThread { animator.start() }

            imageAlphaAnimator = animator
        } else {
            // Without animation a null bitmap only drops the alpha to 0; the old bitmap stays
            // referenced but isn't drawn.
            setImageAlpha(alpha)
        }
    }

    private val whiteAlpha: Int get() {
        return whitePaint.alpha
    }

    /**
     * Invalidates even when the alpha is unchanged.
     */
    private fun setWhiteAlpha(value: Int) {
        if (whitePaint.alpha != value) {
            whitePaint.alpha = value
        }

        invalidateSelf()
    }

    /**
     * Only the first four radii are set, so the top corners are rounded and the bottom corners
     * stay square.
     */
    private fun updateClipPath(bounds: Rect) {
        clipPath.reset()

        if (cornerRadius > 0) {
            val radii = FloatArray(8) { i ->
                // Top left radius in [0], [1] Top right radius in [2], [3]
                // Bottom right radius in [4], [5] Bottom left radius in [6], [7]
                if (i < 4) {
                    cornerRadius
                } else {
                    0f
                }
            }
            clipPath.addRoundRect(RectF(bounds), radii, Path.Direction.CW)
        } else {
            clipPath.addRect(RectF(bounds), Path.Direction.CW)
        }
    }

    /**
     * Scales the image to cover the bounds around the center of the padded area. Example: bounds
     * 1000x400 with top padding 100 give an expected height of 500; a 500x250 image gets scale 2
     * and translateY 0, so its center sits at 250, the middle of the area below the padding.
     */
    private fun updateImageBitmap(bounds: Rect) {
        imageBitmap?.also { bitmap ->
            val boundsWidth = bounds.width().toFloat()
            val boundsHeight = bounds.height().toFloat()
            val imageWidth = bitmap.width.toFloat()
            val imageHeight = bitmap.height.toFloat()

            // This equals the bounds width plus the difference between the two paddings, which is
            // the size needed to cover the whole bounds from the shifted center.
            val expectedWidth = boundsWidth + 2f * maxOf(paddingLeft, paddingRight) - paddingLeft - paddingRight
            val expectedHeight = boundsHeight + 2f * maxOf(paddingTop, paddingBottom) - paddingTop - paddingBottom

            val scaleW = expectedWidth / imageWidth
            val scaleH = expectedHeight / imageHeight

            // Taking the larger ratio makes the image cover both dimensions, cropping the other
            // one.
            imageScale = maxOf(scaleW, scaleH)
            imageTranslateX = 0.5f * (boundsWidth - imageWidth * imageScale + paddingLeft - paddingRight)
            imageTranslateY = 0.5f * (boundsHeight - imageHeight * imageScale + paddingTop - paddingBottom)
        }
    }

    /**
     * Splits the rotated extent of maxSize into a top and a bottom lane with margins scaled by 1 /
     * sqrt2 for the 45 degree rotation.
     */
    private fun updateLaneSizes() {
        val width = maxSize.width().toFloat()
        val height = maxSize.height().toFloat()
        val diagonal = sqrt(width * width + height * height)

        // The formula below simplifies to (width + height) / sqrt2. Example: 1080x600 gives about
        // 1188.
        val angle = (PI / 4f).toFloat() // radians

        // coz 45 degree rotation, the effective height is cosine
        val effectiveHeight = diagonal * cos(atan(height / width) - angle)

        val space = 15f

        topLaneTop = getDp(10) * (1 / sqrt2)
        topLaneBottom = (effectiveHeight / 2f) - getDp(space.toInt()) * (1 / sqrt2)
        bottomLaneTop = (effectiveHeight / 2f) + getDp(space.toInt()) * (1 / sqrt2)
        bottomLaneBottom = effectiveHeight - getDp(10) * (1 / sqrt2)
        // Equals topLaneBottom minus topLaneTop, so both lanes share this height.
        laneHeight = ((effectiveHeight / 2f) - getDp(25) * (1 / sqrt2))

        // Retried here because onBoundsChange tries to start before the lanes exist, while
        // laneHeight is still 0.
        internalStartAnimations()
    }

    /**
     * Layers are painted bottom to top: gradient, icon rain, white cover, image; when the white
     * cover is fully opaque the first two are skipped because they would be hidden.
     */
    override fun draw(canvas: Canvas) {
        if (whiteAlpha < 255) {
            // draw gradient layer
            canvas.drawPath(clipPath, gradientPaint)

            if (iconRainAlpha > 0) {
                // draw icon rain layer
                canvas.save()
                canvas.clipPath(clipPath)
                // Rotating the canvas makes icons move along x in this frame while appearing to
                // travel diagonally on screen.
                canvas.rotate(-45f)
                for (item in animatedIcons) {
                    val shadow = item.shadow
                    val shadowWidth = shadow.getScaledWidth(canvas) * item.scale * 0.5f
                    val shadowHeight = shadow.getScaledHeight(canvas) * item.scale * 0.5f
                    // Shadows are drawn in a first pass so no shadow lands on top of an icon, each
                    // offset left and down by its shadowOffset.
                    val shadowX = item.startX + (item.endX - item.startX) * item.progress - item.shadowOffset
                    val shadowY = item.y + item.shadowOffset
                    outRectF.set(
                            shadowX - shadowWidth,
                            shadowY - shadowHeight,
                            shadowX + shadowWidth,
                            shadowY + shadowHeight
                    )
                    canvas.drawBitmap(shadow, null, outRectF, iconRainPaint)
                }

                for (item in animatedIcons) {
                    val image = item.image
                    val imageWidth = image.getScaledWidth(canvas) * item.scale * 0.5f
                    val imageHeight = image.getScaledHeight(canvas) * item.scale * 0.5f
                    val imageX = item.startX + (item.endX - item.startX) * item.progress
                    val imageY = item.y
                    outRectF.set(
                            imageX - imageWidth,
                            imageY - imageHeight,
                            imageX + imageWidth,
                            imageY + imageHeight
                    )
                    canvas.drawBitmap(image, null, outRectF, iconRainPaint)
                }

                canvas.restore()

                // Updated after drawing, so positions change from the next frame on.
                internalUpdate()
            }
        }

        if (whiteAlpha > 0) {
            // draw overlay layer
            canvas.drawPath(clipPath, whitePaint)
        }

        // The image is drawn last, above the white cover.
        imageBitmap?.takeIf { imageAlpha > 0 }?.also { bitmap ->
            // draw backgroundImage layer
            canvas.save()
            canvas.clipPath(clipPath)
            canvas.translate(imageTranslateX, imageTranslateY)
            canvas.scale(imageScale, imageScale)
            canvas.drawBitmap(bitmap, 0f, 0f, imagePaint)
            canvas.restore()
        }
    }

    /**
     * Ignored because each layer's alpha is controlled separately through its own Paint.
     */
    override fun setAlpha(alpha: Int) {
        // no-op
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no-op
    }

    /**
     * Reports opaque even though the white cover and image layers can be transparent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    /**
     * A non-null key loads the image through the asset service; the callback receives only a weak
     * reference to this drawable. Null fades the current image out.
     */
    fun setBackgroundImageSrcKey(key: String?, animate: Boolean) {
        if (key != null) {
            val callback = HeadBackgroundDrawableSetBackgroundImageSrcKeyCallbackClosure(WeakReference(this), animate)
            imageCallback = callback

            SupercellId.sharedServices.localAssets.getDrawable(key, callback)
        } else {
            setImageBitmap(null, animate)
        }
    }

    /**
     * Only a real change recomputes the image transform, since padding only affects the image
     * layer.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (left != paddingLeft || top != paddingTop || right != paddingRight || bottom != paddingBottom) {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom

            updateImageBitmap(bounds)
        }
    }

    /**
     * true fades the white cover to 0 so the gradient shows; false raises it to 255.
     */
    fun setShowBlueGradient(value: Boolean, animated: Boolean) {
        val newValue = if (value) {
            0
        } else {
            255
        }

        // Repeating the current value snaps the alpha only when not animated; an animated repeat
        // leaves any running fade alone.
        if (value == shouldDraw) {
            if (!animated) {
                whiteAlphaAnimator?.cancel()
                whiteAlphaAnimator = null

                setWhiteAlpha(newValue)
            }
            return
        }
        shouldDraw = value

        whiteAlphaAnimator?.cancel()
        whiteAlphaAnimator = null

        if (animated) {
            val animator = ValueAnimator.ofInt(whiteAlpha, newValue)
            animator.addUpdateListener {
                setWhiteAlpha(animator.animatedValue as Int)
            }

            mainActivity.runOnUiThread { animator.start() }

            whiteAlphaAnimator = animator
        } else {
            setWhiteAlpha(newValue)
        }
    }

    /**
     * Tablets use the panel width; other devices use the shorter side of the display in pixels.
     */
    private fun calculateSmallerWidth(): Int {
        if (mainActivity.resources.isSortOfATablet) {
            return mainActivity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width)
        }

        val metrics = DisplayMetrics().also {
            val wm = mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getMetrics(it)
        }
        return min(metrics.widthPixels, metrics.heightPixels)
    }

    override fun onBoundsChange(bounds: Rect) {
        // Centered at the bottom-left corner with radius 1.25 times smallerWidth; example: 1080
        // gives 1350.
        gradientPaint.shader = RadialGradient(
                0f,
                bounds.height().toFloat(),
                1.25f * smallerWidth,
                colors,
                stops,
                Shader.TileMode.CLAMP
        )

        updateClipPath(bounds)

        // The start attempt here fails on the first bounds because laneHeight is still 0;
        // updateLaneSizes tries again.
        widthReceived = true
        internalStartAnimations()

        updateLaneSizes()
        updateImageBitmap(bounds)
    }

    /**
     * The shadows are non-null here because the rain only starts once both have loaded, and
     * nothing resets them.
     */
    private fun sendIcon(bitmap: Bitmap, isLarge: Boolean, isTop: Boolean, delay: Float) {
        val shadow = if (isLarge) largeShadow!! else smallShadow!!
        val scale = if (isLarge) largeImageScale else smallImageScale

        // Uses the larger of icon and shadow, so start and end positions keep both off-screen.
        val width = maxOf(bitmap.width, shadow.width) * scale
        val height = maxOf(bitmap.height, shadow.height) * scale

        val randomY = randomLaneYPositionForImage(bitmap, isLarge)
        val laneY = randomY + (if (isTop) topLaneTop else bottomLaneTop)

        val time: Float
        // Travel distance along the rotated x axis, long enough to carry the icon across the full
        // width at the 45 degree angle.
        val endX = (maxSize.width() + width) * sqrt2 + height
        // In the -45 degree frame a point with x equal to -y falls on the screen's left edge, so
        // subtracting half of width plus height starts the icon just outside it.
        val startX = -laneY - (width + height) * 0.5f
        var laneTime: Long
        if (isLarge) {
            time = 15f + 1.5f * Random.nextFloat()
            laneTime = (time * timeMultiplier * 1000).toLong()
            // The lane is reserved for 60% of a large icon's duration, or 40% for a small icon,
            // minus the delay fraction and never below 1 ms. Example: a 30000 ms large icon with
            // delay 0.5 reserves 3000 ms, without delay 18000 ms.
            laneTime = max(1f, laneTime * (0.6f - delay)).toLong()
        } else {
            time = 8f + Random.nextFloat()
            laneTime = (time * timeMultiplier * 1000).toLong()
            laneTime = max(1f, laneTime * (0.4f - delay)).toLong()
        }

        if (isTop) {
            topLaneReservedTime = laneTime
        } else {
            bottomLaneReservedTime = laneTime
        }

        // Shadow offset grows with the icon scale, so shadows keep the same relation to their
        // icons at any size.
        val shadowOffset = getDp(if (isLarge) 50 else 30) * scale

        val struct = AnimatedIcon(
                bitmap,
                isLarge,
                shadow,
                shadowOffset,
                scale,
                startX,
                startX + endX,
                laneY,
                (time * timeMultiplier * 1000).toLong(),
                delay
        )

        // A new list is assigned instead of a mutation, matching how internalUpdate filters the
        // list.
        animatedIcons = animatedIcons + struct
    }

    companion object {
        private val sqrt2 = sqrt(2f)

        private const val largeShadowToLoad = "AppIcon_shadow.png"
        private const val smallShadowToLoad = "small_icon_shadow.png"

        private val largeIconsToLoad = listOf(
                "AppIcon_scroll.png",
                "AppIcon_reef.png",
                "AppIcon_magic.png",
                "AppIcon_soil.png",
                "AppIcon_laser.png"
        )
        private val smallIconsToLoad = listOf(
                "small_icon_1.png",
                "small_icon_2.png",
                "small_icon_3.png",
                "small_icon_4.png"
        )

        /**
         * Gradient colors from the center outwards, paired by index with stops.
         */
        private val colors = intArrayOf(
                Color.parseColor("#5BC5E8"),
                Color.parseColor("#3780BD"),
                Color.parseColor("#103A8B"),
                Color.parseColor("#021847")
        )

        /**
         * Positions of the colors as fractions of the gradient radius; the count must match
         * colors.
         */
        private val stops = floatArrayOf(0f, 0.222f, 0.557f, 1f)
    }
}
