/*
 * Runs a paged tutorial with two pagers kept in step: a text pager (`pager`) whose pages come from
 * `TutorialPagerAdapter`, and an image pager (`imagePager`) fed by `TutorialImagePagerAdapter`. A
 * scroll listener on the text pager drives the image pager's scroll position and the size of each
 * image. Each text page's button calls `onButtonPress`, which moves both pagers forward, or calls
 * `completeTutorial` once the last page is passed. `BackStackEntry.isFirstPage` selects the
 * navigation fragment, the head gradient and which toolbar views appear. On the first page, a skip
 * button in the toolbar or the navigation bar also ends the tutorial.
 */
package com.sellerex.id.ui.tutorial

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.os.ParcelCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.RtlViewPager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sellerex.id.R
import com.sellerex.id.constants.linear
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NoneHeadFragment
import com.sellerex.id.ui.NoneNavigationFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.getDp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round

/**
 * Records completion first, then chooses where to go. When the tutorial is the only back stack
 * entry and no account is current, there is nothing to return to. In that case the stack is reset
 * to the profile selector if shared accounts exist, or to authentication if not. Every other case
 * simply goes back.
 */
internal fun completeTutorial(activity: MainActivity) {
    SupercellId.setTutorialComplete()
    if (activity.backStackSize == 1 && SupercellId.sharedServices.currentAccount == null) {
        if (SupercellId.sharedServices.sharedAccounts.isNotEmpty())
            activity.resetTo(ProfileSelectorFragment.BackStackEntry())
        else
            activity.resetTo(AuthenticationFragment.BackStackEntry())
    } else {
        activity.backAction()
    }
}

internal class TutorialFragment : BaseFragment() {

    /**
     * Parcelled as one boolean: the parcel constructor reads exactly what `writeToParcel` writes,
     * so any new field must be written and read in the same order in both.
     */
    data class BackStackEntry(val isFirstPage: Boolean) : com.sellerex.id.ui.BackStack.Entry(),
        KParcelable {

        override val bodyFragmentClass = TutorialFragment::class.java

        constructor(parcel: Parcel) : this(
            ParcelCompat.readBoolean(parcel))

        /**
         * The first tutorial entry appears without a slide; later entries slide in.
         */
        override val slideOnEnter: Boolean
            get() = !isFirstPage

        /**
         * In landscape, the first page gets no navigation and later pages get the landscape back
         * bar. In portrait, the first page gets `FirstPageNavigationFragment` and later pages get
         * `NavigationFragment`.
         */
        override fun navigationFragmentClass(mainActivity: MainActivity) = when {
            mainActivity.resources.getBoolean(R.bool.landscape) ->
                if (isFirstPage) NoneNavigationFragment::class.java
                else LandscapeBackNavigationFragment::class.java
            else -> if (isFirstPage) FirstPageNavigationFragment::class.java
            else NavigationFragment::class.java
        }

        /**
         * In portrait the gradient is always shown; in landscape only on the first page.
         */
        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) =
            !mainActivity.resources.getBoolean(R.bool.landscape) || isFirstPage

        override fun headFragmentClass(mainActivity: MainActivity) = NoneHeadFragment::class.java

        /**
         * There is no head fragment, so the head takes zero height and zero width whatever the
         * screen size.
         */
        override fun headHeight(mainActivity: MainActivity, width: Int, height: Int, margin: Int): Int = 0

        override fun headWidth(mainActivity: MainActivity, width: Int, height: Int, margin: Int): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelCompat.writeBoolean(dest, isFirstPage)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * `index` is the page after the current one. For example, with 5 pages and `currentItem` 3,
     * index 4 is shown with animation; with `currentItem` 4, index 5 is not below 5, so the
     * tutorial completes instead. The image pager only follows when it has that many pages.
     */
    fun onButtonPress() {
        requireView().findViewById<RtlViewPager>(R.id.pager)?.let { viewPager ->
            val index = viewPager.currentItem + 1
            if (index < (viewPager.adapter?.count ?: 0)) {
                viewPager.setCurrentItem(index, true)
            } else {
                getMainActivity(this)?.let {
                    completeTutorial(it)
                }
            }

            // Moves the image pager to the same index, bounded by its own count, so both pagers
            // report the same current page.
            requireView().findViewById<FlowPager>(R.id.imagePager)?.let { viewPager ->
                if (index < (viewPager.adapter?.count ?: 0)) {
                    viewPager.setCurrentItem(index, true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first-page entry shows the start logo and a skip button that logs a skip click and
        // ends the tutorial at once. Any other entry shows only the end logo.
        if (backStackEntry<BackStackEntry>()?.isFirstPage == true) {
            requireView().findViewById<ImageView>(R.id.toolbar_logo)?.isVisible = true
            requireView().findViewById<Button>(R.id.toolbar_skip_button)?.isVisible = true
            requireView().findViewById<Button>(R.id.toolbar_skip_button)?.setOnClickListener({
                SupercellId.sharedServices.analytics.trackClick("tutorial", "skip")
                getMainActivity(this)?.let {
                    completeTutorial(it)
                }
            })
        } else {
            requireView().findViewById<ImageView>(R.id.toolbar_logo_end)?.isVisible = true
        }

        // The same adapter instance backs the text pager and sizes the image pager's offscreen
        // limit below.
        val adapter = TutorialPagerAdapter(childFragmentManager)

        requireView().findViewById<RtlViewPager>(R.id.pager).adapter = adapter

        // With `autoRefresh` true, the `TabLayout` builds one indicator tab per adapter page and
        // rebuilds them if the adapter's data changes.
        requireView().findViewById<TabLayout>(R.id.indicator).setupWithViewPager(requireView().findViewById<RtlViewPager>(R.id.pager), true)
        requireView().findViewById<RtlViewPager>(R.id.pager)?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // `positionFraction` is the scroll position in pages, negated in RTL.
            // `fractionFromCenter` is 0 when a page is centred and 1 halfway between two pages.
            // Example (LTR): position 1, offset 0.25 gives 1.25, centred index 1 and fraction 0.5.
            // That yields a scale of 1 − 0.3 × 0.5 = 0.85 and a lift of half of 20dp.
            // `kotlin.math.round` rounds exact halves to the even neighbour.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Keeps the image pager in step with the text pager, shrinking and lifting images away from the centre
                requireView().findViewById<FlowPager>(R.id.imagePager)?.let { imagePager ->
                    val maxOffset = (-20).getDp()
                    val direction = if (ViewCompat.getLayoutDirection(imagePager) == ViewCompat.LAYOUT_DIRECTION_RTL) -1 else 1
                    val positionFraction = direction * (positionOffset + position)
                    val centeredIndex = round(positionFraction.toDouble()).toFloat()
                    val fractionFromCenter = abs(positionFraction - centeredIndex) / .5f
                    val maxSelectedScale = .3f
                    val scale = 1f - maxSelectedScale * fractionFromCenter
                    // The image pager is scrolled directly by pixels rather than paged, so it
                    // tracks the text pager continuously. In RTL the negative fraction gives a
                    // negative `scrollX`.
                    imagePager.scrollX = (imagePager.width * positionFraction).toInt()
                    for (i in 0 until imagePager.childCount) {
                        val child = imagePager.getChildAt(i)
                        // `abs` maps the negative RTL index back to a child position. Children
                        // other than that one are held at 0.7 scale and the full 20dp lift, which
                        // is exactly where the centred image ends up when `fractionFromCenter`
                        // reaches 1.
                        if (i == abs(centeredIndex.toInt())) {
                            child.findViewById<ImageView>(R.id.image)?.scaleX = scale
                            child.findViewById<ImageView>(R.id.image)?.scaleY = scale
                            child.findViewById<ImageView>(R.id.image)?.translationY = fractionFromCenter * maxOffset
                        } else {
                            child.findViewById<ImageView>(R.id.image)?.scaleX = 0.7f
                            child.findViewById<ImageView>(R.id.image)?.scaleY = 0.7f
                            child.findViewById<ImageView>(R.id.image)?.translationY = maxOffset
                        }
                    }
                }
            }
        })

        requireView().findViewById<FlowPager>(R.id.imagePager)?.let {
            // Sized from the text adapter's count. With 5 pages the limit is 4, so every image
            // page stays attached as a child for the scaling loop. The limit is set before the
            // image adapter is attached.
            it.offscreenPageLimit = max(1, adapter.count - 1)
        }

        requireView().findViewById<FlowPager>(R.id.imagePager)?.let {
            it.adapter = TutorialImagePagerAdapter(childFragmentManager)
        }
    }

    /**
     * Shows both the back and close buttons and registers them with the divider as
     * `transitionViews`. This happens before `super.onViewCreated` runs, so the list is already in
     * place during the base class's setup.
     */
    class NavigationFragment : NavigationBaseFragment() {

        override val backButton: View? get() = view?.findViewById<ImageButton>(R.id.navigation_back_button)

        override val closeButton: View? get() = view?.findViewById<ImageButton>(R.id.navigation_close_button)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tutorial_navigation, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            backButton?.isVisible = true
            closeButton?.isVisible = true
            transitionViews = listOfNotNull(
                    backButton,
                    closeButton,
                    requireView().findViewById<View>(R.id.navigation_divider))

            super.onViewCreated(view, savedInstanceState)
        }

        /**
         * Only the back and close button ids are shared elements here, whereas the first-page
         * variant shares just the logo.
         */
        companion object {
            @JvmField
            val sharedElements = setOf(R.id.navigation_back_button, R.id.navigation_close_button)
        }
    }

    class FirstPageNavigationFragment : NavigationBaseFragment() {

        /**
         * Each view starts fully transparent. Once laid out, it fades in linearly over 300 ms
         * after a 300 ms delay. The `isAdded` check skips the fade if the fragment has been
         * detached by then.
         */
        override fun animateEntry(view: View) {
            listOf(
                    requireView().findViewById<ImageView>(R.id.navigation_logo),
                    requireView().findViewById<Button>(R.id.skip_button),
                    requireView().findViewById<View>(R.id.navigation_divider))
                    .forEach { child ->
                        child.alpha = 0.0f
                        child.afterLaidOut {
                            if (isAdded) {
                                child.animate()
                                        .alpha(1.0f)
                                        .setStartDelay(300)
                                        .setDuration(300)
                                        .setInterpolator(linear)
                                        .start()
                            }
                        }
                    }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tutorial_navigation, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            requireView().findViewById<ImageView>(R.id.navigation_logo)?.isVisible = true
            requireView().findViewById<Button>(R.id.skip_button)?.isVisible = true

            // Same skip behaviour as the toolbar skip button in `TutorialFragment`: log the skip
            // click, then end the tutorial.
            requireView().findViewById<Button>(R.id.skip_button)?.setOnClickListener({
                SupercellId.sharedServices.analytics.trackClick("tutorial", "skip")
                getMainActivity(this)?.let {
                    completeTutorial(it)
                }
            })

            transitionViews = listOfNotNull(
                    requireView().findViewById<ImageView>(R.id.navigation_logo),
                    requireView().findViewById<Button>(R.id.skip_button),
                    requireView().findViewById<View>(R.id.navigation_divider))

            super.onViewCreated(view, savedInstanceState)
        }

        companion object {
            @JvmField
            val sharedElements = setOf(R.id.navigation_logo)
        }
    }

    /**
     * Calling each supplier builds a new image page fragment. This array and the text adapter's
     * array both hold five entries, so indexes line up page for page.
     */
    internal class TutorialImagePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments = arrayOf(
            TutorialImagePageSupplier1,
            TutorialImagePageSupplier2,
            TutorialImagePageSupplier3,
            TutorialImagePageSupplier4,
            TutorialImagePageSupplier5
        )
        override fun getCount(): Int = fragments.size
        /**
         * `FragmentPagerAdapter` calls `getItem` only when it has no existing fragment for that
         * position, so each supplier runs once per missing page.
         */
        override fun getItem(i: Int): Fragment = fragments[i]()
    }

    internal class TutorialPagerAdapter(supportFragmentManager: FragmentManager) : FragmentPagerAdapter(supportFragmentManager) {
        private val fragments = arrayOf(
                TutorialCoverPageSupplier,
                TutorialContentPageSupplier2,
                TutorialContentPageSupplier3,
                TutorialPage4Provider,
                TutorialPage5Provider
        )

        override fun getCount(): Int = fragments.size
        override fun getItem(i: Int): Fragment = fragments[i]()
    }
}
