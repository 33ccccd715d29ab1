/*
 * Scrolls a NestedScrollView down toward the point where a child's bottom, plus padding, reaches
 * the viewport's bottom, eased by an animation fraction.
 */
package com.sellerex.id.ui.faq

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import kotlin.math.roundToInt
import com.sellerex.id.constants.bezierEaseOutVeryStrong

internal fun NestedScrollView.scrollToShow(view: View, bottomPadding: Int, scrollDownFraction: Float) {
	val scrollView = this

	post {
		val contentRect = Rect()
		contentRect.set(0, 0, 0, view.height)
		scrollView.offsetDescendantRectToMyCoords(view, contentRect)

		val targetScrollDown = contentRect.bottom + bottomPadding - scrollView.height

		if (targetScrollDown > scrollView.scrollY) {
			val currentScrollDown = scrollView.scrollY
			// For example, scrollY 100, target 300 and eased fraction 0.5 give 200.
			val realScrollDown = ((targetScrollDown - currentScrollDown) * bezierEaseOutVeryStrong.getInterpolation(scrollDownFraction) + currentScrollDown).roundToInt()

			scrollView.scrollTo(0, realScrollDown)
		}
	}
}
