/*
 * Returns the view's layout params as ConstraintLayout params, or null for any other type.
 */
package com.sellerex.id.ui.onboarding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal fun View.getConstraintLayoutParams() = this.layoutParams as? ConstraintLayout.LayoutParams
