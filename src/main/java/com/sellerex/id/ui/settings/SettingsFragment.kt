/*
 * Shows the settings body as a tabbed pager. The General tab is always present, and the
 * Subscriptions tab is added only when the configuration does not mark a young player.
 * BackStackEntry picks the navigation and head fragments and head sizes from orientation and
 * screen size. The pager adapter reports each current page's view, which feeds nestedScrollView.
 */
package com.sellerex.id.ui.settings

import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.SubPageTabData
import com.sellerex.id.util.SubPageTabPagerAdapter
import com.sellerex.id.util.parcelableCreator
import kotlinx.android.synthetic.main.fragment_body_tabs.view.*
import kotlin.math.roundToInt

class SettingsFragment : BaseFragment() {
    @Suppress("unused", "ArrayInDataClass")
    internal class BackStackEntry() : BackStack.Entry(), KParcelable {

        @Suppress("unused")
        companion object {
            @JvmField
            val CREATOR = parcelableCreator(::BackStackEntry)
        }

        constructor(parcel: Parcel) : this()

        /**
         * Landscape gets close navigation and portrait gets back navigation.
         */
        override fun navigationFragmentClass(
            mainActivity: MainActivity
        ): Class<out NavigationBaseFragment> =
            if (mainActivity.resources.isLandscape()) {
                LandscapeCloseNavigationFragment::class.java
            } else {
                BackNavigationFragment::class.java
            }

        /**
         * Landscape always uses the landscape profile head; in portrait, small screens get the
         * narrow head and others the wide one.
         */
        override fun headFragmentClass(mainActivity: MainActivity) =
            if (mainActivity.resources.isLandscape()) {
                ProfileLandscapeHeadFragment::class.java
            } else {
                if (mainActivity.resources.isSmallScreen()) {
                    LoggedInNarrowHeadFragment::class.java
                } else {
                    LoggedInHeadFragment::class.java
                }
            }

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) =
            !mainActivity.resources.isLandscape()

        /**
         * Status bar height plus the rounded head height, with no orientation check; screenHeight
         * and keyBoardHeight are ignored. For example, 24 plus a wide height of 180.4 gives 204.
         */
        override fun headHeight(
            mainActivity: MainActivity,
            screenHeight: Int,
            statusBarHeight: Int,
            keyBoardHeight: Int
        ) =
            statusBarHeight + (if(mainActivity.resources.isSmallScreen()) {
                HeadFragments.narrowHeight.roundToInt()
            } else {
                HeadFragments.wideHeight.roundToInt()
            })

        /**
         * Width and left margin are delegated to the landscape head in every orientation.
         */
        override fun headWidth(
            mainActivity: MainActivity,
            screenWidth: Int,
            screenHeight: Int,
            keyBoardHeight: Int
        ) = ProfileLandscapeHeadFragment.headWidth(screenWidth, screenHeight, keyBoardHeight)

        override fun panelLeftMargin(
            mainActivity: MainActivity,
            screenWidth: Int,
            screenHeight: Int,
            keyBoardHeight: Int
        ) = ProfileLandscapeHeadFragment.panelLeftMargin(screenWidth, screenHeight, keyBoardHeight)

        override val slideOnEnter: Boolean = true

        override val bodyFragmentClass: Class<out BaseFragment> = SettingsFragment::class.java

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

    }

    /**
     * Set by the pager callback; null when the current page's view is not a NestedScrollView.
     */
    private var currentScrollView: NestedScrollView? = null
    override val nestedScrollView: NestedScrollView? get() = currentScrollView
    override val toolbar: View get() = requireView().toolbar_wrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_body_tabs, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Looks up the fragment with the head id in the same fragment manager. It acts only when
        // that fragment is a landscape profile head and passes it -1 on every start.
        val head = fragmentManager
            ?.fragments
            ?.filter {
                it.id == R.id.head
            }?.filterIsInstance<ProfileLandscapeHeadFragment>()
            ?.firstOrNull()

        head?.setTabButtonSelection(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabData = tabData()
        val pagerAdapter =
            SubPageTabPagerAdapter(childFragmentManager, tabData) {
                // A safe cast, so pages of other view types clear the scroll view before
                // scrollViewChanged is notified.
                currentScrollView = it as? NestedScrollView
                scrollViewChanged()
            }

        // Safe calls skip pager and tab setup when the inflated layout lacks those views.
        requireView().tab_pager?.adapter = pagerAdapter

        requireView().toolbar_tabs?.run {
            getTitleKey = pagerAdapter::getTitleKey
            setupWithViewPager(requireView().tab_pager, false)
        }
    }

    companion object {
        private val generalTab = SubPageTabData("account_settings_heading", SettingsGeneralTabFragment::class.java)
        private val subscriptionsTab = SubPageTabData("account_settings_subscriptions_heading", SettingsSubscriptionsTabFragment::class.java)

        /**
         * Read each time the view is created, so a change in the young-player flag applies only to
         * newly created views.
         */
        private fun tabData() =
            if (SupercellId.sharedServices.configuration.isYoungPlayer) {
                listOf(generalTab)
            } else {
                listOf(generalTab, subscriptionsTab)
            }
    }
}
