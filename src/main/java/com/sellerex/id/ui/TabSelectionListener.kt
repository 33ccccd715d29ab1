/*
 * Handles a tab button press with the pressed view and tab index. With a pager, it records the tab
 * and either switches pages or, if already there, plays the tab sound and bounces the icons.
 * Without a pager, it records the choice as pending, updates the button selection, plays the same
 * feedback and resets the activity to the profile screen.
 */
package com.sellerex.id.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.util.jumpIcons
import com.sellerex.id.view.EdgeAntialiasingImageView

internal class TabSelectionListener(
  private val pager: ViewPager?,
  private val fragment: ProfileLandscapeHeadFragment
) : Function2<View, Int, Unit> {

  override fun invoke(v: View, what: Int) {
    if (pager != null) {
      fragment.selectedTab = what
      // Changing currentItem moves the page. The sound and icon jump play only on a repeat press
      // of the current tab.
      if (pager.currentItem != what) {
        pager.currentItem = what
      } else {
        (fun() {
          val audioPlayer = SupercellId.sharedServices.audioPlayer
          audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)

          val leftIconView = v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
          val rightIconView = v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
          jumpIcons(leftIconView, rightIconView)
        })()
      }
    } else {
        (fun() {
          fragment.pendingTabSelection = what
          fragment.setTabButtonSelection(what)

          val audioPlayer = SupercellId.sharedServices.audioPlayer
          audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)

          val leftIconView = v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
          val rightIconView = v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
          jumpIcons(leftIconView, rightIconView)

          // If the fragment has no main activity, the reset is skipped.
          val mainActivity = fragment.getMainActivity()
          mainActivity?.resetToProfile()
        })()
    }
  }
}
