/*
 * Extensions for RecyclerView scroll position and for shaping row lists around DividerRow
 * separators.
 */
package com.sellerex.id.util

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

fun RecyclerView.estimatedScrollY(definiteScroll: Int): Int {
if ((adapter?.itemCount ?: 0) == 0) return 0

val first = findViewHolderForLayoutPosition(0)

return if (first != null) {
// With row 0 attached, scroll is paddingTop minus its top, floored at 0: padding 16 and top -40
// give 56.
val viewY = first.itemView.top
val rangeY = -viewY
val offsetY = max(0, paddingTop + rangeY)
offsetY
} else {
// Row 0 is detached, so the caller's known scroll is used instead.
paddingTop + definiteScroll
}
}

/**
* Joins multiple sublists separated by a delimiter value (similar to [String.join] for delimeted strings)
*/
fun <T> List<List<T>>.join(value: T): List<T> {
// Empty sublists still add a separator: [[a],[],[b]] joined by x gives [a,x,x,b].
return this.foldIndexed(mutableListOf()) { index, acc, list ->
acc.addAll(
if (index == 0) list else (listOf(value) + list)
)
acc
}
}

fun List<Row>.roundBottomCorners(index: Int): Boolean =
index == this.size - 1 || this[index + 1] !is DividerRow

fun List<Row>.roundTopCorners(index: Int): Boolean =
index == 0 || this[index - 1] !is DividerRow

fun RecyclerView.scrollCenterToPosition(position: Int) {
afterLaidOut {
val smoothScroller = CenterSmoothScroller(context)
smoothScroller.targetPosition = position
layoutManager?.startSmoothScroll(smoothScroller)
}
}
