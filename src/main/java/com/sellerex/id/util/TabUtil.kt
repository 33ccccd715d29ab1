/*
 * Builds and refreshes a row of tab buttons, each holding a title and a left and right icon set by
 * key, and makes the icons jump with a short up-and-down animation. initTabButtons wires touch
 * handlers and an optional ViewPager listener, which calls setTabButtonSelection on each page
 * change. setTabButtonSelection marks which tab is activated and then calls updateTabButtonIcons,
 * which reads that activated flag to pick the normal or disabled icons and title colour.
 * updateTabButtons shows or hides tabs to match the length of the data list and picks segment
 * backgrounds. Every tab view is looked up for the ids tab_icon, tab_icon_left, tab_icon_right and
 * tab_title.
 */
package com.sellerex.id.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.EdgeAntialiasingImageView
import com.sellerex.id.view.SubPageTabLayout

/**
 * Total length of one jump in milliseconds: the rise takes 60% (120 ms) and the fall 40% (80 ms).
 */
private const val jumpAnimationDuration = 200

/**
 * Moves the icon up by the jump distance passed through getDp, negated so the move is upward, then
 * back down, one after the other.
 */
private fun getUpAndDownAnimator(icon: ImageView, jumpDistance: Int): Animator {
    val upAnimator = ObjectAnimator.ofFloat(icon, "translationY", getDp(-jumpDistance)).apply {
        interpolator = PathInterpolatorCompat.create(.35f, .1f, .35f, 1f)
        duration = (jumpAnimationDuration * .6f).toLong()
    }
    // Animates to an absolute 0 rather than by an offset, so the icon always ends at its rest
    // position even if a jump was interrupted.
    val downAnimator = ObjectAnimator.ofFloat(icon, "translationY", 0f).apply {
        interpolator = PathInterpolatorCompat.create(.85f, 0f, .5f, 1f)
        duration = (jumpAnimationDuration * .4f).toLong()
    }

    return AnimatorSet().apply {
        playSequentially(upAnimator, downAnimator)
    }
}

/**
 * Starts after 10% of the duration (20 ms).
 */
fun jumpIcon(icon: ImageView, jumpDistance: Int = 13) {
    val jumpAnimation = getUpAndDownAnimator(icon, jumpDistance).apply {
        startDelay = (jumpAnimationDuration * 0.1f).toLong()
    }

    jumpAnimation.start()
}

/**
 * Both icons wait the shared 20 ms; the right one waits 40 ms more, so it lands later and the pair
 * finishes at about 260 ms.
 */
fun jumpIcons(left: ImageView, right: ImageView, jumpDistance: Int = 13) {
    val jumpAnimation = AnimatorSet().apply {
        playTogether(
            getUpAndDownAnimator(left, jumpDistance),
            getUpAndDownAnimator(right, jumpDistance).apply {
                startDelay = (jumpAnimationDuration * .2f).toLong()
            }
        )
        startDelay = (jumpAnimationDuration * 0.1f).toLong()
    }

    jumpAnimation.start()
}

/**
 * Does nothing unless the receiver is a SubPageTabLayout; the replacements become a map on each
 * call, and for a duplicate key the last pair wins.
 */
fun View?.initSingleSubPageTabButton(titleKey: String, vararg replacements: Pair<String, String>) {
    val subPageTabLayout = this as? SubPageTabLayout ?: return

    subPageTabLayout.getTitleKey = { titleKey }
    subPageTabLayout.getTitleReplacements = { replacements.toMap() }
    subPageTabLayout.setupWithNoViewPager()
}

/**
 * A null receiver does nothing; sets the single-tab background, icon keys and title key, and
 * handles its own taps.
 */
fun View?.initSingleTabButton(titleKey: String, leftIconKey: String, rightIconKey: String) {

    val tab = this ?: return
    tab.setBackgroundResource(R.drawable.tab_button_single)

    val shadowFrame = tab.findViewById<RelativeLayout>(R.id.tab_icon)
    shadowFrame.setBackgroundResource(R.drawable.tab_icon_shadows)

    val icon1 = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
    icon1.setSrcKey(leftIconKey)
    val icon2 = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
    icon2.setSrcKey(rightIconKey)

    val title = tab.findViewById<TextView>(R.id.tab_title)
    title.setTextKey(titleKey)

    // Consume down and up events; on release play the switch sound and bounce the icons
    tab.setOnTouchListener { _, event ->
        when (event.action) {
            // Returning true for the down event is what lets this view receive the matching up
            // event.
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)

                val leftIcon = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                val rightIcon = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                jumpIcons(leftIcon, rightIcon)

                true
            }
            else -> false
        }
    }
}

/**
 * With a null context nothing is wired, not even the pager; tabData is a function so each page
 * change reads the current list.
 */
fun initTabButtons(
    context: Context?,
    tabViews: List<View>,
    tabData: () -> List<TabData>,
    pager: ViewPager?,
    onTabClick: ((view: View, index: Int) -> Unit)? = null
) {
    if (context == null) return

    if (pager != null) {
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Holds the last scroll state, since onPageSelected does not say how the page changed.
            private var state = ViewPager.SCROLL_STATE_IDLE

            override fun onPageScrollStateChanged(state: Int) {
                this.state = state
            }

            override fun onPageSelected(position: Int) {
                // Only a selection that arrives while the pager settles, such as after a swipe is
                // released, plays the sound and makes the icons jump; other selections update
                // quietly.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)
                    setTabButtonSelection(context, tabViews, tabData(), position, true)
                } else {
                    setTabButtonSelection(context, tabViews, tabData(), position)
                }
            }
        })
    }

    // Taps do not change the selection here; they only report the view and its list index to
    // onTabClick.
    tabViews.forEachIndexed { tabIndex, tab ->
        tab.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> true
                MotionEvent.ACTION_UP -> {
                    if (onTabClick != null) {
                        onTabClick(tab, tabIndex)
                    }
                    true
                }
                else -> false
            }
        }
    }
}

/**
 * The activated flag must be set on every tab before updateTabButtonIcons runs, since it picks
 * icons from it. With three tabs and selection 1, only tab 1 is activated; a selection outside the
 * list activates none.
 */
fun setTabButtonSelection(context: Context?, tabViews: List<View>, tabData: List<TabData>, selection: Int, animate: Boolean = false) {
    if (context == null) return

    tabViews.forEachIndexed { index, tab ->
        tab.isActivated = index == selection
        if (index == selection && animate) {
            val leftIcon = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
            val rightIcon = tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
            jumpIcons(leftIcon, rightIcon)
        }
    }

    updateTabButtonIcons(tabViews, tabData)
}

/**
 * Views at or beyond the data size are left as they are; a null key keeps the icon already shown.
 * Activated tabs get the normal icons, the shadow background and a black title; the others get
 * disabled icons, no background and a gray60 title.
 */
private fun updateTabButtonIcons(tabViews: List<View>, tabData: List<TabData>) {
    val activeCount = tabData.count()
    tabViews.forEachIndexed { index, tab ->
        if (index < activeCount) {
            if (tab.isActivated) {
                tabData.getOrNull(index)?.leftIconKey?.let {
                    tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                        .setSrcKey(it)
                }
                tabData.getOrNull(index)?.rightIconKey?.let {
                    tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                        .setSrcKey(it)
                }
                tab.findViewById<RelativeLayout>(R.id.tab_icon)
                    .setBackgroundResource(R.drawable.tab_icon_shadows)
                tab.findViewById<TextView>(R.id.tab_title)
                    .setTextColor(ContextCompat.getColor(tab.context, R.color.black))
            } else {
                tabData.getOrNull(index)?.leftIconDisabledKey?.let {
                    tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setSrcKey(it)
                }
                tabData.getOrNull(index)?.rightIconDisabledKey?.let {
                    tab.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setSrcKey(it)
                }
                ViewCompat.setBackground(tab.findViewById<RelativeLayout>(R.id.tab_icon), null)
                tab.findViewById<TextView>(R.id.tab_title)
                    .setTextColor(ContextCompat.getColor(tab.context, R.color.gray60))
            }
        }
    }
}

/**
 * With three data items and four views, tab 0 gets the start background, tab 1 middle, tab 2 end,
 * and tab 3 is hidden. In mobile landscape the existing backgrounds are kept.
 */
fun updateTabButtons(context: Context?, tabViews: List<View>, tabData: List<TabData>) {
    if (context == null) return

    val activeCount = tabData.count()
    tabViews.forEachIndexed { index, tab ->
        if (index < activeCount) {
            tab.visibility = View.VISIBLE

            tabData.getOrNull(index)?.titleKey?.let {
                tab.findViewById<TextView>(R.id.tab_title).setTextKey(it)
            }

            val resources = context.resources

            if (!resources.isMobileLandscape) {
                tab.setBackgroundResource(
                    when {
                        // Checked first, so a lone tab gets the single shape rather than the start
                        // one.
                        activeCount == 1 -> R.drawable.tab_button_single
                        index == 0 -> R.drawable.tab_button_start
                        index == activeCount - 1 -> R.drawable.tab_button_end
                        else -> R.drawable.tab_button_middle
                    }
                )
            }
        } else {
            tab.visibility = View.GONE
        }
    }

    updateTabButtonIcons(tabViews, tabData)
}
