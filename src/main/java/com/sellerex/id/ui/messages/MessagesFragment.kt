/*
 * Shows the messages screen as a tab pager whose single tab is MessagesTabFriendsFragment. Each
 * time the adapter invokes its page callback, the fragment drops the scroll listeners of the
 * previous list, records the new page's first direct RecyclerView child, and calls
 * scrollViewChanged, so recyclerView reports the list of the page in view. header and toolbar look
 * views up in the inflated fragment_body_tabs layout and need that view to exist. BackStackEntry
 * picks the head and navigation fragments by orientation and screen size.
 */
package com.sellerex.id.ui.messages

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.FlowPager
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeCloseNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.util.SubPageTabData
import com.sellerex.id.util.SubPageTabPagerAdapter
import com.sellerex.id.view.SubPageTabLayout

class MessagesFragment : BaseFragment() {

    /**
     * Stays null until the page callback runs, and returns to null when the page has no direct
     * RecyclerView child.
     */
    private var currentRecyclerView: RecyclerView? = null

    /**
     * Throws when read before onCreateView or after the view is destroyed, because of view!!.
     */
    val header: View get() = view!!.findViewById<FrameLayout>(R.id.toolbar_container)

    override val recyclerView: RecyclerView? get() = currentRecyclerView

    override val toolbar: View get() = view!!.findViewById<FrameLayout>(R.id.toolbar_wrapper)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_body_tabs, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Only a ProfileLandscapeHeadFragment in the R.id.head container counts; any other head or
        // a missing fragmentManager leaves profileHead null.
        val profileHead = fragmentManager?.fragments
                ?.filter { it.id == R.id.head }
                ?.filterIsInstance<ProfileLandscapeHeadFragment>()
                ?.firstOrNull()

        // Runs on every start, so coming back to this screen sets the head's tab selection again.
        profileHead?.setTabButtonSelection(-2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SubPageTabPagerAdapter(childFragmentManager, tabData()) {
            // Removes every scroll listener from the previous page's list before the new list is
            // chosen.
            currentRecyclerView?.clearOnScrollListeners()
            // The page's first direct child that is a RecyclerView becomes the scrolling view
            val firstRecyclerView = (it as? ViewGroup)?.let { group ->
                (0 until group.childCount)
                        .mapNotNull { index -> group.getChildAt(index) }
                        .firstOrNull { child -> child is RecyclerView }
            }
            // Nested lists are not searched, and a page that is not a ViewGroup also gives null
            // here.
            currentRecyclerView = firstRecyclerView as? RecyclerView
            // Called only after currentRecyclerView is updated, so anything that reads
            // recyclerView sees the new page.
            scrollViewChanged()
        }
        // The adapter is set before setupWithViewPager below, so the tab layout is attached to a
        // pager that already has its pages.
        this.view!!.findViewById<FlowPager>(R.id.tab_pager)?.adapter = adapter
        this.view!!.findViewById<SubPageTabLayout>(R.id.toolbar_tabs)?.apply {
            // Tab titles come from the adapter's getTitleKey rather than from fixed text.
            getTitleKey = adapter::getTitleKey
            setupWithViewPager(this@MessagesFragment.view!!.findViewById<FlowPager>(R.id.tab_pager), false)
        }
    }

    /**
     * Stateless back-stack entry that slides in. In landscape it uses ProfileLandscapeHeadFragment
     * with a close navigation; otherwise it uses a narrow or wide logged-in head by screen size,
     * with back navigation.
     */
    class BackStackEntry : BackStack.Entry() {
        override val slideOnEnter: Boolean = true

        override val bodyFragmentClass = MessagesFragment::class.java

        override fun headFragmentClass(mainActivity: MainActivity) = if (mainActivity.resources.isLandscape) {
            ProfileLandscapeHeadFragment::class.java
        } else {
            if (mainActivity.resources.isSmallScreen) {
                LoggedInNarrowHeadFragment::class.java
            } else {
                LoggedInHeadFragment::class.java
            }
        }

        /**
         * The blue gradient is shown only in portrait.
         */
        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity) = !mainActivity.resources.isLandscape

        /**
         * Uses the landscape head's width formula whatever the orientation.
         */
        override fun headWidth(mainActivity: MainActivity, total: Int, avatar: Int, content: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(total, avatar, content)
        }

        /**
         * Adds the avatar size to the rounded base height; for example, a narrowHeight of 120.4
         * with avatar 48 gives 120 + 48 = 168.
         */
        override fun headHeight(mainActivity: MainActivity, total: Int, avatar: Int, content: Int): Int {
            return if (mainActivity.resources.isSmallScreen) {
                HeadFragments.narrowHeight.roundToInt() + avatar
            } else {
                HeadFragments.wideHeight.roundToInt() + avatar
            }
        }

        /**
         * Uses the landscape head's margin formula in both orientations, as headWidth does.
         */
        override fun panelLeftMargin(mainActivity: MainActivity, total: Int, avatar: Int, content: Int): Int{
            return ProfileLandscapeHeadFragment.panelLeftMargin(total, avatar, content)
        }

        override fun navigationFragmentClass(mainActivity: MainActivity) = if (mainActivity.resources.isLandscape) {
            LandscapeCloseNavigationFragment::class.java
        } else {
            BackNavigationFragment::class.java
        }

        /**
         * Nothing is written because the entry has no fields, and createFromParcel reads nothing
         * back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            /**
             * Gives an array whose slots all start as null.
             */
            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * A one-element list, so the pager has exactly one page.
         */
        private fun tabData(): List<SubPageTabData> {
            return listOf(
                    invitesTab)
        }

        /**
         * Set up when the companion is initialised, so it already exists when tabData runs.
         */
        private val invitesTab = SubPageTabData("account_messages_heading", MessagesTabFriendsFragment::class.java)
    }
}
