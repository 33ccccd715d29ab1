/*
 * Shows a picked image behind a hole overlay, lets the user pan and pinch-zoom it, and turns what
 * lies under the hole into a 512x512 bitmap. The image Uri comes from the back stack entry and is
 * decoded on a background thread; back on the main thread its bounds are recorded and it is fitted
 * so it covers the hole, and each later hole layout refits it. Both gesture detectors edit the
 * shared savedMatrix and copy it into matrix, after which the touch listener pulls the image back
 * over the hole and applies matrix to the ImageView. Confirm maps the image's on-screen rect back
 * to bitmap pixels, crops and scales it, and passes it to the main activity.
 */
package com.sellerex.id.ui.customprofileimage

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import com.sellerex.id.R
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.NoneNavigationFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.getIngameForcedView
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.InsetUpdater
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.dp
import com.sellerex.id.ui.isTablet
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.setInsetUpdater
import com.sellerex.id.util.setPaddingInsetUpdater
import kotlinx.android.synthetic.main.fragment_profile_image_crop.*
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ProfileImageCropFragment: BaseFragment() {

    // region Overridden Functions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_image_crop, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an entry or a Uri the view stays inert: no listeners are set and nothing is
        // loaded.
        val be = backStackEntry<BackStackEntry>() ?: return
        val uri = be.selectedImage ?: return

        crop_view.setOnTouchListener { v, event -> onCropTouch(v, event) }
        hole.background = PathDrawable.newHole(requireContext())
        crop_image.scaleType = ImageView.ScaleType.MATRIX
        // Fires on every layout pass of the hole, and each one resets any pan or zoom to the
        // fitted position.
        hole.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }

        // Decoding runs off the main thread; loadSelectedImage switches back itself before
        // touching views.
        AsyncTask.execute { loadSelectedImage(uri) }

        cancel_button.setOnClickListener { onCancelClick(it) }

        confirm_button.setOnClickListener { onConfirmClick(it) }

        title.apply {
            setPaddingInsetUpdater(1, false, R.id.body)
        }

        button_container.apply {
            setPaddingInsetUpdater(2, false, R.id.body)
        }

        // The hole keeps 64.dp beyond the top and bottom system insets and 16.dp at each side. An
        // inset change therefore relays out the hole, which refits the image through the layout
        // listener.
        hole.setInsetUpdater(object : InsetUpdater() {
            override fun onSystemWindowInsetsChanged(systemWindowInsets: Rect) {
                (hole.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin =
                        systemWindowInsets.bottom + 64.dp.roundToInt()
                    topMargin =
                        systemWindowInsets.top + 64.dp.roundToInt()
                    leftMargin =
                        16.dp.roundToInt()
                    rightMargin =
                        16.dp.roundToInt()
                }
            }
        })
    }
    override fun handleBackAction(): Boolean {
        return false
    }

    class BackStackEntry(val selectedImage: Uri?): BackStack.Entry(), KParcelable {
        /**
         * Reads the Uri with Uri.CREATOR, mirroring the static Uri.writeToParcel in writeToParcel,
         * so both sides must stay in step.
         */
        constructor(parcel: Parcel) : this(
            Uri.CREATOR.createFromParcel(parcel)
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            Uri.writeToParcel(parcel, selectedImage)
        }

        override val bodyFragmentClass: Class<out BaseFragment> = ProfileImageCropFragment::class.java
        override val isFullWidthOnTablet: Boolean = true
        override val slideOnEnter: Boolean = true
        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean = !mainActivity.resources.isTablet() && !mainActivity.getIngameForcedView()
        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> = NoneHeadFragment::class.java
        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> = NoneNavigationFragment::class.java
        override fun headWidth(mainActivity: MainActivity, origin: Int, widthMeasureSpec: Int, navigationWidth: Int): Int = 0
        override fun headHeight(mainActivity: MainActivity, origin: Int, heightMeasureSpec: Int, navigationHeight: Int): Int = 0

        companion object {
            @JvmField final val CREATOR: Parcelable.Creator<BackStackEntry> = object: Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)
                override fun newArray(size: Int): Array<out BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    // endregion

    // region Private Functions

    /**
     * Touch listener of cropping.
     *
     * This function handles pinch-to-zoom and panning
     */
    private fun onCropTouch(view: View, event: MotionEvent): Boolean {
        // The detectors run first so the clamp below sees the step they just applied to matrix.
        pinchGestureDetector.onTouchEvent(event)
        panGestureDetector.onTouchEvent(event)
        if(drawableRect == null) return true

        savedMatrix.set(matrix)

        // Values are read once, before any correction, so every test below uses the uncorrected
        // position.
        val values = savedMatrix.values
        // If the image's left edge sits inside the hole, it is pulled back to the hole's edge. For
        // example, with hole.x 16 and image x 40, postTranslate(-24) puts the edge at 16.
        if(values.x > hole.x) {
            savedMatrix.postTranslate(-(values.x - hole.x), 0f)
        }
        if(values.y > hole.y) {
            savedMatrix.postTranslate(0f, -(values.y - hole.y))
        }

        // The right edge is x plus scaled width. With hole 16..316, image x -100, scale 1.5 and
        // width 200, it ends at 200, so it is shifted by 116.
        if(values.x + values.scale * drawableRect!!.width() < hole.x + hole.width) {
            savedMatrix.postTranslate(hole.x + hole.width - (values.x + values.scale * drawableRect!!.width()), 0f)
        }

        if(values.y + values.scale * drawableRect!!.height() < hole.y + hole.height) {
            savedMatrix.postTranslate(0f, hole.y + hole.height - (values.y + values.scale * drawableRect!!.height()))
        }

        matrix.set(savedMatrix)
        // Only here does the accumulated transform reach the ImageView.
        crop_image.imageMatrix = matrix

        return true
    }

    /**
     * The transform the ImageView shows; savedMatrix is the working copy that detectors and the
     * clamp edit before copying it back.
     */
    private var matrix: Matrix = Matrix()
    private var savedMatrix: Matrix = Matrix()
    /**
     * The fitted scale from setImageInitialPosition, used as the zoom floor; it stays null until
     * an image has been fitted.
     */
    private var initialScale: Float? = null

    private val pinchGestureDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(requireContext(), object: ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                savedMatrix.set(matrix)
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Before any fit there is nothing to scale, so the step is refused.
                val minScale = initialScale ?: return false
                val values = savedMatrix.values
                val realScale = values.scale * detector.scaleFactor

                // A step is applied only if its result stays within 1x to 6x the fitted scale, so
                // zoom halts just short of a bound rather than landing exactly on it. With a
                // fitted scale of 0.5, the allowed range is 0.5 to 3.0.
                if(minScale <= realScale && realScale <= 6f * minScale) {
                    savedMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
                }

                matrix.set(savedMatrix)

                return true
            }
        })
    }

    private val panGestureDetector: GestureDetector by lazy {
        GestureDetector(context, object: GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                savedMatrix.set(matrix)
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                savedMatrix.postTranslate(-distanceX, -distanceY)
                matrix.set(savedMatrix)

                return true
            }
        })
    }

    /**
     * The fitted on-screen rect of the image, which getCroppedImage uses as its reference.
     */
    private var initialRect: RectF? = null

    /**
     * Sets initial image position. this method serves two purposes:
     * - When first load, it ensures that the image covers the hole
     * - When the hole's layout changes, it resets the image position to the initial position
     */
    private fun setImageInitialPosition() {
        val rect = drawableRect ?: return
        val aspectRatio = rect.width() / rect.height()
        val holeView = hole
        val destRect: RectF

        // Compares aspect ratios to decide which axis fills the hole and which overhangs.
        if(aspectRatio < holeView.width / holeView.height.toFloat()) {
            val maxSize = max(holeView.width, holeView.height)
            // With a 200x400 image (aspect 0.5) and a 300x300 hole at left 16, top 100, this gives
            // 600 and a delta of 150. destRect is then (16, -50, 316, 550): the image spans the
            // hole's width and overhangs by 150 above and below.
            val width = maxSize / aspectRatio
            val centerY = holeView.top.toFloat()
            val delta = (width - holeView.height) / 2f
            destRect = RectF(holeView.left.toFloat(), centerY - delta, holeView.right.toFloat(), holeView.bottom + delta)
        } else {
            val maxSize = max(holeView.width, holeView.height)
            // With a 400x200 image (aspect 2) and the same hole, this gives 600 and a delta of
            // 150, so destRect is (-134, 100, 466, 400).
            val width = maxSize * aspectRatio
            val centerX = holeView.left.toFloat()
            val delta = (width - holeView.width) / 2f
            destRect = RectF(centerX - delta, holeView.top.toFloat(), holeView.right + delta, holeView.bottom.toFloat())
        }

        // destRect already has the image's aspect, so CENTER maps it exactly with one uniform
        // scale.
        savedMatrix.setRectToRect(rect, destRect, Matrix.ScaleToFit.CENTER)
        initialScale = savedMatrix.values.scale
        matrix.set(savedMatrix)
        crop_image.imageMatrix = matrix
        initialRect = destRect
    }

    private fun onCancelClick(view: View) {
        getMainActivity()?.backAction()
    }

    private fun onConfirmClick(view: View) {
        // No drawable or no fitted position means nothing is returned and the screen stays open.
        val croppedImage = getCroppedImage() ?: return

        getMainActivity()?.imageCropped(croppedImage)
        getMainActivity()?.backAction()
    }

    private fun getCroppedImage(): Bitmap? {
        val drawable = crop_image.drawable ?: return null
        val bitmap = drawable.toBitmap()
        // Crops are cut from this copy, so the drawable's own bitmap is left untouched.
        val mutableBitmap = bitmap.copy(bitmap.config, false)

        val drawableRect = drawableRect ?: return null
        val initialRect = initialRect ?: return null

        // The image's current on-screen bounds, found by passing its intrinsic rect through the
        // applied matrix.
        val currentRect = RectF(drawableRect).apply {
            crop_image.imageMatrix.mapRect(this)
        }

        // Both rects are moved so the hole's centre is the origin; the fitted rect is centred on
        // the hole for a square hole, so its corners are plus or minus half its size.
        val shiftedCurrentRect = RectF(currentRect).apply {
            offset(-hole.centerX(), -hole.centerY())
        }

        val shiftedInitialRect = RectF(initialRect).apply {
            offset(-hole.centerX(), -hole.centerY())
        }

        val shiftedCurrentMatrix = Matrix().apply {
            setRectToRect(shiftedInitialRect, shiftedCurrentRect, Matrix.ScaleToFit.CENTER)
        }

        // These corners of the fitted rect map to the image's current top-left and bottom-right,
        // relative to the hole centre.
        val points = floatArrayOf(-0.5f * initialRect.width(), -0.5f * initialRect.height())
        shiftedCurrentMatrix.mapPoints(points)
        
        val points2 = floatArrayOf(0.5f * initialRect.width(), 0.5f * initialRect.height())
        shiftedCurrentMatrix.mapPoints(points2)
        
        // Bitmap pixels per screen pixel. With a 400x800 bitmap shown at 300x600, this is
        // min(400/300, 800/600) = 1.333.
        val scaleToFit = min(mutableBitmap.width / (points2[0] - points[0]), mutableBitmap.height / (points2[1] - points[1]))
        val holeSize = hole.width.toFloat()
        // The distance from the image's left edge to the hole's left edge, in bitmap pixels. In
        // the example, corners (-150,-300) and a 300 hole give x 0, y (-150+300)*1.333 = 200 and
        // size 400.
        val rectX = (-0.5f * holeSize - points[0]) * scaleToFit
        val rectY = (-0.5f * holeSize - points[1]) * scaleToFit
        val rectWidth = holeSize * scaleToFit
        val x = Math.floor(rectX.toDouble()).toFloat().roundToInt()
        val y = Math.floor(rectY.toDouble()).toFloat().roundToInt()
        val width = Math.floor(rectWidth.toDouble()).toFloat().roundToInt()
        // Height reuses the width, so the crop is square and assumes a square hole.
        val height = Math.floor(rectWidth.toDouble()).toFloat().roundToInt()

        // Only the origin is clamped at zero; width and height are used as computed.
        val croppedBitmap = Bitmap.createBitmap(mutableBitmap, max(0, x), max(0, y), width, height)
        val resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 512, 512, true)
        val result = Bitmap.createBitmap(resizedBitmap.width, resizedBitmap.height, resizedBitmap.config)
        // The gray fill shows through wherever the scaled crop has transparent pixels.
        result.eraseColor(ContextCompat.getColor(requireContext(), R.color.gray91))

        val canvas = Canvas(result)
        canvas.drawBitmap(resizedBitmap, 0f, 0f, null)
        
        // Only the intermediates are released; result is returned to the caller.
        croppedBitmap.recycle()
        resizedBitmap.recycle()

        return result
    }

    /**
     * The drawable's intrinsic bounds at the origin; it stays null until an image has loaded.
     */
    private var drawableRect: RectF? = null

    private fun loadSelectedImage(selectedImage: Uri) {
        val filename = selectedImage.lastPathSegment

        // Any failure to open or decode yields null, which is handled on the main thread below.
        val drawable = try {
            requireContext().contentResolver.openInputStream(selectedImage)?.use { stream ->
                Drawable.createFromStream(stream, filename)
            }
        } catch (e: Exception) {
            null
        }

        runInMainThread {
            if(drawable == null) {
                // A failed load leaves the screen through the activity's back action.
                getMainActivity()?.backAction()
                return@runInMainThread
            }
            // The fragment's view may have been destroyed while decoding ran.
            if(view == null) return@runInMainThread
            drawableRect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())

            // If the hole has not been laid out yet, its first layout change does the fit instead.
            if(ViewCompat.isLaidOut(hole))
                setImageInitialPosition()

            crop_image.setImageDrawable(drawable)
        }
    }

    private fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Refits on every hole layout change, using the hole's new size.
        setImageInitialPosition()
    }

    // endregion
}

/**
 * Allocates a fresh nine-element array on each access.
 */
private val Matrix.values: FloatArray
    get() {
        val values = FloatArray(9)
        getValues(values)
        return values
    }

/**
 * The transforms built here only scale uniformly, so MSCALE_X serves as the zoom for both axes; x
 * and y are where the drawable's origin lands.
 */
private val FloatArray.scale: Float get() = this[Matrix.MSCALE_X]
private val FloatArray.x: Float get() = this[Matrix.MTRANS_X]
private val FloatArray.y: Float get() = this[Matrix.MTRANS_Y]
/**
 * Uses layout bounds, so any view translation is ignored.
 */
private fun View.centerX(): Float = left.toFloat() + (right - left) * 0.5f
private fun View.centerY(): Float = top.toFloat() + (bottom - top) * 0.5f
