/*
 * Catches an IndexOutOfBoundsException thrown during child layout, so a stale adapter state skips
 * one pass instead of crashing. It also turns off predictive item animations, which need a
 * consistent pre-layout pass.
 */
package com.sellerex.id.ui.profile

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical linear layout manager for the SDK's row lists. Rows are replaced by diffs computed in
 * the background, so predictive animations are off and a layout pass that meets a list changed
 * under it is dropped instead of crashing (RecyclerView's "Inconsistency detected").
 */
class LinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The next update lays the rows out again.
        }
    }
}
