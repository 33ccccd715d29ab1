/*
 * Runs a paged flow: a FlowPager in this fragment shows FlowPageFragment pages built from the
 * fragments factories. A separate HeadFragment in the head container shows the step titles and a
 * FlowPhaseIndicator. On every scroll, the pager listener set up in onActivityCreated pushes a
 * step index into the head. That index comes from the nearby page's headProgress or, failing that,
 * from the pager position. The adapter's pageRefs map links positions to live pages and fills as
 * pages are instantiated.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.getDp
import com.sellerex.id.view.FlowPhaseIndicator
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

abstract class FlowFragment : BaseFragment() {

    /**
     * Shows two or three titles, highlighting the current step. The host finds it by the head
     * container id.
     */
    class HeadFragment : BaseFragment() {

        /**
         * Emptied in onDestroyView so the title views are not kept once their layout is gone.
         */
        private var titleViews: List<TextView> = listOf()

        companion object {

            private const val TITLE0 = "title0"
            private const val TITLE1 = "title1"
            private const val TITLE2 = "title2"
            private const val CLAMP_POSITION = "clampPosition"

            // A null title2 selects the two-title layout in onCreateView; clampPosition decides
            // whether getProgress keeps its result inside the title range.
            @JvmStatic
            fun newInstance(title0: String, title1: String, title2: String?,
                            clampPosition: Boolean = true): HeadFragment {
                val fragment = HeadFragment()
                val args = fragment.arguments ?: Bundle()

                args.putString(TITLE0, title0)
                args.putString(TITLE1, title1)
                args.putString(TITLE2, title2)
                args.putBoolean(CLAMP_POSITION, clampPosition)

                fragment.arguments = args

                return fragment
            }
        }

        fun setProgress(progress: Int) {
            // va is the last title index, at least 1, so progress / va is a 0..1 fraction; with
            // three titles, step 1 gives 0.5.
            val va = Math.max(1f, titleViews.size.toFloat() - 1)
            titleViews.forEachIndexed { j, v ->
                v.alpha = if (progress == j) 1f else 0.5f
            }
            view!!.findViewById<FlowPhaseIndicator>(R.id.flowProgressBar)?.setProgress(progress / va)
        }

        /** Maps a pager position to a title index; with [CLAMP_POSITION] set it stays within the title range. */
        fun getProgress(position: Float): Int {
            val maxSize = Math.max(1f, titleViews.size.toFloat() - 1)
            val positionWithClamping =
                if (arguments?.getBoolean(CLAMP_POSITION) == true) {
                    // Page 0 maps to step -1, page 1 to step 0, and so on. With three titles and
                    // clamping, 3.6 becomes 2.6, capped at 2, and 1.4 rounds to 0.
                    val diff = position - 1
                    if (diff < 0) 0f else if (diff > maxSize) maxSize else diff
                } else
                    position - 1

            return positionWithClamping.roundToInt()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_flow_head, container, false)
            val title0 = arguments?.getString(TITLE0)
            val title1 = arguments?.getString(TITLE1)
            val title2 = arguments?.getString(TITLE2)

            if (title2 == null) { // with only two titles, drop one of the title views
                (rootView.findViewById<TextView?>(R.id.flowProgressTitle1)?.parent as? ViewGroup)?.removeView(
                    rootView.findViewById(R.id.flowProgressTitle1)
                )
            }

            // Once removed, the middle view is no longer found, so the list holds two views and
            // title1 lands in the last one.
            titleViews =
                    listOfNotNull(
                        rootView.findViewById<TextView?>(R.id.flowProgressTitle0),
                        rootView.findViewById<TextView?>(R.id.flowProgressTitle1),
                        rootView.findViewById<TextView?>(R.id.flowProgressTitle2)
                    )

            listOf(title0, title1, title2).forEachIndexed { i, title ->
                val view = titleViews.getOrNull(i)
                if (title != null && view is TextView)
                    view.setTextKey(title)
            }

            return rootView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            titleViews = listOf()
        }
           
        @CallSuper
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Touching the head clears the current focus without consuming the touch
            view.setOnTouchListener { _, _ ->
                activity?.currentFocus?.clearFocus()
                false
            }
        }
    }

    abstract class BackStackEntry : BackStack.Entry() {

        abstract override fun newHeadFragment(mainActivity: MainActivity): BaseFragment

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> = HeadFragment::class.java

        override fun headHeight(mainActivity: MainActivity, totalSize: Int, leadingInset: Int, trailingInset: Int): Int {
            val freeSpace = (totalSize - leadingInset - trailingInset).toFloat()

            // Height is the free space minus getDp(410), clamped between getDp(70) and 20% of the
            // free space, plus leadingInset. The minimum wins if it exceeds the cap, because it is
            // checked first. Example: with 1850 free and getDp(410) of 1230, the result 620
            // exceeds the 370 cap, so 370 plus the inset is returned.
            val idealSize = freeSpace - getDp(410)
            val min = getDp(70)
            val max = freeSpace * 0.2f

            return when {
                idealSize < min -> min
                idealSize > max -> max
                else -> idealSize
            }.roundToInt() + leadingInset
        }

        override fun headWidth(mainActivity: MainActivity, totalSize: Int, leadingInset: Int, trailingInset: Int): Int {
            val freeSpace = (totalSize - leadingInset - trailingInset).toFloat()

            // Same scheme for width, reserving getDp(380) and clamping between getDp(100) and
            // getDp(180).
            val idealSize = freeSpace - getDp(380)
            val min = getDp(100)
            val max = getDp(180)

            return when {
                idealSize < min -> min
                idealSize > max -> max
                else -> idealSize
            }.roundToInt() + leadingInset
        }

        /**
         * Concatenating the Class uses its toString ("class " plus the qualified name), so each
         * body tag gets its own head tag.
         */
        override fun headFragmentTag(mainActivity: MainActivity) = bodyFragmentTag + "$" + headFragmentClass(mainActivity)
    }

    abstract val fragments: Array<() -> FlowPageFragment>

    /**
     * Looked up on each access as the first HeadFragment in the head container of the hosting
     * manager; null when none is attached.
     */
    val headFragment: HeadFragment?
        get() = fragmentManager?.fragments?.filter { it.id == R.id.head }?.filterIsInstance<HeadFragment>()?.firstOrNull()

    open fun moveToNext() {
        val mPager = view!!.findViewById<FlowPager?>(R.id.flowPager)
        if (mPager != null) {
            mPager.currentItem++
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pages go through childFragmentManager, so they belong to this fragment.
        val adapter = FlowPagerAdapter(childFragmentManager, fragments)
        view!!.findViewById<FlowPager>(R.id.flowPager).adapter = adapter

        view!!.findViewById<FlowPager>(R.id.flowPager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // During a scroll positionOffset is above zero, so factor picks the page right of
                // position; when settled it picks position itself.
                val factor = when {
                    positionOffset == 0f -> 0
                    positionOffset > 0 -> 1
                    else -> -1
                }

                // A page's own headProgress wins; with no reference or no headProgress the step
                // comes from the position. Example: at 1.3 with page 2 lacking headProgress,
                // getProgress gives step 0.
                adapter.pageRefs[position + factor]
                    ?.get()?.headProgress
                    ?.let { headFragment?.setProgress(it) }
                    ?: headFragment?.setProgress(headFragment!!.getProgress(position + positionOffset))
            }
            
            override fun onPageSelected(position: Int) {
                adapter.pageRefs[position]?.get()?.onTabWillBecomeSelected()
            }
        })
    }
    
    fun hideKeyboardUnless(predicate: ((View) -> Boolean)? = null) {
        // True only when a predicate is given and accepts the focused view.
        val hasFocusedEditText = activity?.currentFocus?.let { predicate != null && predicate(it) } == true

        if (!hasFocusedEditText) {
            activity?.let { hideKeyboard(it) }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        retainInstance = true
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flow, container, false)
    }
    
    override fun onDestroy() {
        hideKeyboardUnless()
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val mPager = view!!.findViewById<FlowPager>(R.id.flowPager)
        // The pager sends no page-selected event for its starting item, so page 0 is set up here.
        // post defers the call until the pager can have instantiated that page into pageRefs.
        if (mPager.currentItem == 0) {
            headFragment?.setProgress(0)
            mPager.post {
                (mPager.adapter as? FlowPagerAdapter)?.pageRefs?.get(0)?.get()?.onTabWillBecomeSelected()
            }
        }
    }

    class FlowPagerAdapter(
            fm: FragmentManager,
            val fragments: Array<() -> FlowPageFragment>
    ) : FragmentPagerAdapter(fm) {

        /**
         * Weak references, so the map does not keep pages alive; a lookup may yield null.
         */
        val pageRefs = LinkedHashMap<Int, WeakReference<FlowPageFragment>>()

        override fun getCount() = fragments.size
        
        override fun getItem(position: Int) = fragments[position]()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super returns an existing fragment when the manager already holds one, so restored
            // pages are recorded too, not only ones built by getItem.
            val fragment = super.instantiateItem(container, position)
            pageRefs[position] = WeakReference(fragment as FlowPageFragment)
            return fragment
        }
    }
}
