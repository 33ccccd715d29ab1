/*
 * Repositions the invite-friends sticky header when the system window insets change, using the
 * list's estimated scroll offset. The fragment is held weakly, so a collected page stops updating.
 */
package com.sellerex.id.ui.onboarding

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.util.InsetUpdater
import com.sellerex.id.util.estimatedScrollY
import java.lang.ref.WeakReference

internal class OnboardingInviteFriendsPageFragmentSetupStickyHeaderClosure1x3(
    private val weakSelf: WeakReference<OnboardingInviteFriendsPageFragment>, private val background: RingDrawable
) : InsetUpdater() {
    /**
     * Holds the previous insets and stays null until the first callback, so that first callback
     * always runs an update.
     */
    private var lastInsets: Rect? = null
    override fun onSystemWindowInsetsChanged(systemWindowInsets: Rect) {
        val self = weakSelf.get() ?: return

        // Only horizontal changes count. A bottom inset going from 0 to 48 with the same left and
        // right skips the update, but the new insets are still stored below.
        if (lastInsets == null || lastInsets!!.left != systemWindowInsets.left
            || lastInsets!!.right != systemWindowInsets.right
        ) {
            val layout =
                self.requireView().findViewById<View>(R.id.sticky_header_container) ?: return
            val headerContainer =
                self.requireView().findViewById<View>(R.id.friends_header_container) ?: return
            val extraInset = self.requireView().findViewById<FrameLayout>(R.id.end_system_inset_guide)

            layout.post {
                self.updateStickyHeader(
                    layout,
                    headerContainer,
                    extraInset,
                    background,
                    self.requireView().findViewById<RecyclerView>(R.id.friends_list).estimatedScrollY(0),
                    0
                )
            }
        }

        lastInsets = systemWindowInsets
    }
}
