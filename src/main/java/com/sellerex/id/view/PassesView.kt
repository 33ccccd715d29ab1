/*
 * Lays out a centred horizontal row of square images, as many as count allows and as fit in the
 * inner width. Changing count or spacing, or a size change, runs refreshImages. That method adds
 * or removes children and reapplies half-spacing margins. srcKey is pushed to existing views when
 * set and to each newly created view.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.util.marginLayoutParams
import kotlin.math.min

class PassesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var count: Int = 0
        set(value) {
            if (field != value) {
                field = value
                refreshImages()
            }
        }

    var spacing: Int = 0
        set(value) {
            if (field != value) {
                field = value
                refreshImages()
            }
        }

    /**
     * Setting null leaves the existing images unchanged; only a non-null key is applied.
     */
    var srcKey: String? = null
        set(value) {
            if (field != value) {
                field = value
                if (value != null) {
                    imageViews().forEach {
                        with(it) {
                            setSrcKey(value)
                        }
                    }
                }
            }
        }

    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    private fun imageViews(): List<ImageView> {
        val numberOfChildren = super.getChildCount()

        return (0 until numberOfChildren)
            .map { getChildAt(it) }
            .filterNotNull()
            .mapNotNull { it as? ImageView }
    }

    private fun refreshImages() {
        // Each image is a square whose side is the inner height. Before the first layout, width
        // and height are 0, so no images are created until onSizeChanged runs.
        val innerHeight = height - paddingTop - paddingBottom
        val innerWidth = width - paddingLeft - paddingRight

        val maxPasses = count
        val maxFittingPasses = when {
            // Every pass except the last takes innerHeight plus one spacing, which is why spacing
            // is added to the width; for example, width 100, height 20 and spacing 10 give 110 /
            // 30 = 3 passes.
            innerHeight > 0 && innerWidth > 0 -> (innerWidth + spacing) / (innerHeight + spacing)
            else -> 0
        }

        val numberOfPassImages = min(maxPasses, maxFittingPasses)

        val imageViews = imageViews()

        when {
            // We need more images
            imageViews.size < numberOfPassImages -> {
                // Existing images are no longer last, so each one gets a right margin before new
                // images are appended after it.
                imageViews.forEachIndexed { index, imageView ->
                    updateSpacing(imageView, index == 0, false)
                }

                (imageViews.size until numberOfPassImages).forEach {
                    val imageView = ImageView(context)
                    imageView.layoutParams = LayoutParams(innerHeight, innerHeight)
                    updateSpacing(imageView, it == 0, it == numberOfPassImages - 1)
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER

                    addView(imageView)

                    // Make sure to load the same image.
                    srcKey?.let { imageView.setSrcKey(it) }
                }

                // Forces an immediate measure and layout at the current size so the added children
                // get positioned right away.
                relayout()
            }

            // We have too many images
            imageViews.size > numberOfPassImages -> {
                // Extra views are removed from the end, which keeps the first numberOfPassImages
                // in their order.
                imageViews.drop(numberOfPassImages).forEach {
                    removeView(it)
                }

                imageViews.take(numberOfPassImages).forEachIndexed { index, imageView ->
                    updateSpacing(imageView, index == 0, index == numberOfPassImages - 1)
                }
            }
        }
    }

    private fun relayout() {
        measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    private fun updateSpacing(imageView: ImageView, first: Boolean, last: Boolean) {
        val margins = imageView.marginLayoutParams ?: return

        // Margins are set only on inner edges, so each gap takes half the spacing from the image
        // on each side; for example, spacing 10 gives 5 plus 5.
        if (!first) margins.leftMargin = spacing / 2
        if (!last) margins.rightMargin = spacing / 2

        imageView.layoutParams = margins
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshImages()
    }
}
