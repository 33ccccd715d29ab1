/*
 * Keeps an ordered stack of entries and keeps the FragmentManager's navigation, head and body
 * containers in step with the top entry. Each entry names a fragment class for each container.
 * push, pop, replace and resetTo set a new entries value and pass the old and new lists to
 * handleBackStackStateChange. That method runs one transaction that removes the fragments of
 * entries leaving the stack, detaches those of lower entries, and reattaches or creates the new
 * top's. For animated changes, a TransitionCoordinator ties the new fragments' animate-in to the
 * old entry's animate-out and the later hiding of the old entry; the stored coordinator is
 * cancelled when the next change starts. Fragments are looked up by tag, so entries whose tags
 * match share one fragment instance.
 */
package com.sellerex.id.ui

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sellerex.id.R
import com.sellerex.id.util.addArgument
import com.sellerex.id.util.all
import com.sellerex.id.util.always
import com.sellerex.id.util.both
import com.sellerex.id.util.dropLast
import com.sellerex.id.util.getDp
import com.sellerex.id.util.plus
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.success
import com.sellerex.id.util.successUiWith
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import resources.AppUtils

class BackStack(private val mainActivity: MainActivity, private val supportFragmentManager: FragmentManager, internal val animateChangeCallback: () -> Unit, vararg entries: Entry) {

    /**
     * Extends the fragment-side coordinator, which supplies startTransition, with the calls
     * BackStack makes during a change: onCreate with the new top's fragments, then a done signal
     * for each animation side, or cancel if a newer change arrives.
     */
    interface TransitionCoordinator : BaseFragment.TransitionCoordinator {
        val inProgress: Boolean
        val transitionDone: Deferred<*>
        fun onCreate(newFragments: List<BaseFragment>)
        fun onAnimateInDone()
        fun onAnimateOutDone()
        fun cancel()
    }

    /**
     * Default coordinator. startTransition is completed once the views of all fragments passed to
     * onCreate are laid out, and transitionDone is derived from the animate-in and animate-out
     * deferreds.
     */
    class DeferredTransitionCoordinator : TransitionCoordinator {

        override val startTransition: CompletableDeferred<Unit> = CompletableDeferred()

        val animateInDone: CompletableDeferred<Unit> = CompletableDeferred()

        val animateOutDone: CompletableDeferred<Unit> = CompletableDeferred()

        override val transitionDone: Deferred<Pair<Unit, Unit>> = both(animateInDone, animateOutDone)

        /**
         * Cancels all three deferreds, so a superseded change never reaches its start or done
         * callbacks.
         */
        override fun cancel() {
            startTransition.cancel(CancellationException())
            animateInDone.cancel(CancellationException())
            animateOutDone.cancel(CancellationException())
        }

        /**
         * Stays true from creation until transitionDone is no longer active, so a coordinator that
         * is never signalled reports a transition in progress.
         */
        override val inProgress: Boolean
            get() = transitionDone.isActive

        override fun onCreate(newFragments: List<BaseFragment>) {
            // The three viewLaidOut deferreds are combined with all, and startTransition completes
            // only through success on that result.
            val viewLaidOut = all(newFragments.map { it.viewLaidOut })
            viewLaidOut.success {
                startTransition.complete(Unit)
            }
        }

        override fun onAnimateInDone() {
            animateInDone.complete(Unit)
        }

        override fun onAnimateOutDone() {
            animateOutDone.complete(Unit)
        }

    }

    abstract class Entry : Parcelable {
        companion object {
            /**
             * Argument key under which every fragment created for an entry receives that entry.
             */
            internal const val BACK_STACK_ENTRY = "backStackEntry"

            /**
             * Head width is 45% of the space left after the margins, clamped and then shifted by
             * the left margin. For example, with screenWidth 2000 and both margins 100, the space
             * is 1800 and 45% is 810. If getDp(180) gives 540 and getDp(300) gives 900, the bounds
             * are 540 and 900, so 810 stays and 910 is returned.
             */
            fun defaultHeadWidth(screenWidth: Int, panelLeftMargin: Int, panelTopMargin: Int): Int {
                val widthWithMargin = (screenWidth - panelLeftMargin - panelTopMargin).toFloat()
                val minimumWidth = getDp(180)
                val maximumWidth = widthWithMargin - getDp(300)
                var width = widthWithMargin * 0.45f

                // The minimum is checked last, so it wins when the two bounds cross.
                if (width > maximumWidth) {
                    width = maximumWidth
                }
                if (width < minimumWidth) {
                    width = minimumWidth
                }

                return Math.round(width) + panelLeftMargin
            }
        }

        abstract val slideOnEnter: Boolean
        open val shouldDelayBodyAnimation: Boolean = false
        abstract val bodyFragmentClass: Class<out BaseFragment>
        /**
         * Defaults to the class name, so two entries with the same body class map to the same body
         * fragment.
         */
        open val bodyFragmentTag: String
            get() = bodyFragmentClass.name
        open val isShownOnMaintenanceMode: Boolean = false
        open val isFullWidthOnTablet: Boolean = false
        abstract fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment>
        /**
         * Defaults to the class name, so consecutive entries with the same head class keep one
         * head fragment and animate it as PAGE_CHANGED instead of fading it.
         */
        open fun headFragmentTag(mainActivity: MainActivity): String = headFragmentClass(mainActivity).name
        open fun headWidth(mainActivity: MainActivity, screenWidth: Int, panelLeftMargin: Int, panelTopMargin: Int) = defaultHeadWidth(screenWidth, panelLeftMargin, panelTopMargin)
        abstract fun headHeight(mainActivity: MainActivity, screenHeight: Int, panelTopMargin: Int, panelBottomMargin: Int): Int
        open fun headBackgroundImageSrcKey(mainActivity: MainActivity): String? = null
        open fun shouldHeadShowBlueGradient(mainActivity: MainActivity) = true
        open fun shouldHeadShowIconRain(mainActivity: MainActivity) = false
        open fun panelLeftMargin(mainActivity: MainActivity, screenWidth: Int, screenHeight: Int, barHeight: Int) = 0
        open fun panelTopMargin(mainActivity: MainActivity, screenWidth: Int, screenHeight: Int, barHeight: Int) = 0
        open fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> =
                NavigationFragment::class.java
        fun navigationFragmentTag(mainActivity: MainActivity): String = navigationFragmentClass(mainActivity).name
        fun newNavigationFragment(mainActivity: MainActivity): NavigationBaseFragment =
                Fragment.instantiate(mainActivity, navigationFragmentClass(mainActivity).name) as NavigationBaseFragment
        open fun newHeadFragment(mainActivity: MainActivity): BaseFragment =
                Fragment.instantiate(mainActivity, headFragmentClass(mainActivity).name) as BaseFragment
        open fun newBodyFragment(mainActivity: MainActivity): BaseFragment =
                Fragment.instantiate(mainActivity, bodyFragmentClass.name) as BaseFragment
    }

    /**
     * Only this class assigns it. Each change keeps the previous value as the before list that
     * handleBackStackStateChange compares with the new one.
     */
    internal var entries = ArrayList<Entry>(entries.asList())
        private set
    /**
     * Holds the coordinator of the latest animated change only. It is cleared at the start of
     * every change and stays null after an unanimated change.
     */
    private var transitionCoordinator: TransitionCoordinator? = null

    /**
     * The three tags an entry occupies. Removal and detach decisions are made on these tags rather
     * than on entries, so a tag shared with the new top is never taken down.
     */
    private fun getFragmentTags(entry: Entry): Set<String> = setOf(
            getNavigationTag(entry),
            getHeadTag(entry),
            entry.bodyFragmentTag)

    private fun createNavigationFragment(entry: Entry): NavigationBaseFragment =
            entry.newNavigationFragment(mainActivity)
                    .addArgument(Entry.BACK_STACK_ENTRY, entry)

    private fun createHeadFragment(entry: Entry): BaseFragment =
            entry.newHeadFragment(mainActivity)
                    .addArgument(Entry.BACK_STACK_ENTRY, entry)

    private fun createBodyFragment(entry: Entry): BaseFragment =
            entry.newBodyFragment(mainActivity)
                    .addArgument(Entry.BACK_STACK_ENTRY, entry)

    private fun getNavigationSharedElements(entry: Entry): Set<Int> =
            entry.navigationFragmentClass(mainActivity).getSharedElements()

    private fun getHeadSharedElements(entry: Entry): Set<Int> =
            entry.headFragmentClass(mainActivity).getSharedElements()

    private fun getNavigationTag(entry: Entry): String =
            entry.navigationFragmentTag(mainActivity)

    private fun getHeadTag(entry: Entry): String =
            entry.headFragmentTag(mainActivity)

    /**
     * Moves the containers from before's top to after's top. after must not be empty, because
     * after.last() throws on an empty list. entering selects forward or backward animations. When
     * animate is false, the coordinator is signalled done at once and is not stored.
     */
    private fun handleBackStackStateChange(before: List<Entry>, after: List<Entry>, entering: Boolean, animate: Boolean, transitionCoordinator: TransitionCoordinator = DeferredTransitionCoordinator()) {
        val oldEntry = before.lastOrNull()
        val newEntry = after.last()

        // A push of an entry equal to the top still grows entries, but it changes no fragments
        // here.
        if (newEntry == oldEntry) return

        // Going back to the previous entry while its transition has not started yet
        val alreadyAnimating = !entering && before.takeLast(2).firstOrNull() == newEntry && this.transitionCoordinator?.startTransition?.isActive == true

        // cancel previous transition
        this.transitionCoordinator?.cancel()
        this.transitionCoordinator = null
        // A cancelled transition never hides the entry it was leaving, so fragments that no entry
        // before or after this change uses are removed here.
        cleanUpInvalidFragments(ArrayList(before + after))

        // Non-null only when the old top will animate out. Its fragments are therefore excluded
        // from removal and detaching below, and they are hidden after transitionDone instead.
        val oldEntryIfAnimate = if (animate && !alreadyAnimating) oldEntry else null

        val bodyAnimation = if (entering) {
            newEntry.slideOnEnter
        } else {
            // A backward body slide needs the leaving entry to slide on enter and a stack that had
            // more than one entry. Otherwise the body fades.
            oldEntryIfAnimate?.slideOnEnter == true && before.size > 1
        }
        // Also true when there is no animated old entry, because a tag never equals null. A new
        // navigation fragment fades in, and a reused one gets PAGE_CHANGED.
        val addNavigation = getNavigationTag(newEntry) != oldEntryIfAnimate?.let { getNavigationTag(it) }
        // Only element ids reported by both the new and the old navigation classes take part in
        // the shared-element transition. Without an animated old entry this set is empty.
        val navigationSharedElements = getNavigationSharedElements(newEntry).intersect(oldEntryIfAnimate?.let { getNavigationSharedElements(it) } ?: emptySet())
        val addHead = getHeadTag(newEntry) != oldEntryIfAnimate?.let { getHeadTag(it) }
        val headSharedElements = getHeadSharedElements(newEntry).intersect(oldEntryIfAnimate?.let { getHeadSharedElements(it) } ?: emptySet())

        val transaction = supportFragmentManager.beginTransaction().disallowAddToBackStack()
        // Trace a pop from A,B,C to A,B: before minus after is {C}, and C's tags minus B's and C's
        // own tags leave nothing. C's fragments stay for its exit animation and are removed after
        // the transition.
        val toBeRemoved = before.subtract(after).flatMap { getFragmentTags(it) }
                .subtract(getFragmentTags(newEntry))
                .subtract(oldEntryIfAnimate?.let { getFragmentTags(it) } ?: emptySet())

        for (fragmentTag in toBeRemoved) {
            supportFragmentManager.findFragmentByTag(fragmentTag)?.let {
                transaction.remove(it)
            }
        }

        // Lower entries keep their fragments detached, which keeps their state for a later pop. On
        // a push from A,B to A,B,C, A's tags are detached here, while B's stay attached until its
        // exit animation ends.
        val toBeDetached = after.flatMap { getFragmentTags(it) }
                .subtract(getFragmentTags(newEntry))
                .subtract(oldEntryIfAnimate?.let { getFragmentTags(it) } ?: emptySet())
        for (fragmentTag in toBeDetached) {
            supportFragmentManager.findFragmentByTag(fragmentTag)?.let {
                if (!it.isDetached) transaction.detach(it)
            }
        }

        // Reuses the fragment already tagged for the new top, reattaching it if it is detached.
        // Otherwise it creates one carrying the entry as an argument and adds it to
        // R.id.navigation under that tag. Head and body follow the same pattern.
        val navigation = (supportFragmentManager.findFragmentByTag(getNavigationTag(newEntry))?.also {
            if (it.isDetached) transaction.attach(it)
        } ?: createNavigationFragment(newEntry).also {
            transaction.add(R.id.navigation, it, getNavigationTag(newEntry))
        })

        val head = (supportFragmentManager.findFragmentByTag(getHeadTag(newEntry))?.also {
            if (it.isDetached) transaction.attach(it)
        } ?: createHeadFragment(newEntry).also {
            transaction.add(R.id.head, it, getHeadTag(newEntry))
        })

        val body = (supportFragmentManager.findFragmentByTag(newEntry.bodyFragmentTag)?.also {
            if (it.isDetached) transaction.attach(it)
        } ?: createBodyFragment(newEntry).also {
            transaction.add(R.id.body, it, newEntry.bodyFragmentTag)
        })

        // The coordinator is stored only for animated changes, so transitionInProgress is false
        // after an unanimated change.
        if (animate && !alreadyAnimating) {
            // onCreate waits on only the fragments that are BaseFragment instances.
            val fragments = listOf(navigation, head, body).filterIsInstance<BaseFragment>()
            transitionCoordinator.onCreate(fragments)

            this.transitionCoordinator = transitionCoordinator

            // Navigation and head fade in only when their fragment changed. The body slides when
            // bodyAnimation is set and fades otherwise. listOfNotNull drops any animateIn that
            // returns null before the results are combined.
            all(listOfNotNull(
                    navigation.animateIn(if (addNavigation) BaseFragment.EnterTransition.FADE_IN else BaseFragment.EnterTransition.PAGE_CHANGED, entering, transitionCoordinator, navigationSharedElements),
                    head.animateIn(if (addHead) BaseFragment.EnterTransition.FADE_IN else BaseFragment.EnterTransition.PAGE_CHANGED, entering, transitionCoordinator, headSharedElements),
                    body.animateIn(if (bodyAnimation) BaseFragment.EnterTransition.SLIDE_IN else BaseFragment.EnterTransition.FADE_IN, entering, transitionCoordinator))
            ).always(AnimateInDoneCallback(transitionCoordinator))
        } else {
            // Marks the in side done at once, so transitionDone depends only on the out side.
            transitionCoordinator.onAnimateInDone()
        }

        // Committed synchronously so the new fragments are in place before the old entry's
        // fragments, which this transaction left alone, are looked up for their exit.
        transaction.commitNow()

        if (oldEntryIfAnimate != null) {
            // Old navigation and head animate out only when the new top replaced them; a shared
            // fragment is already animating as PAGE_CHANGED. A missing old fragment is skipped
            // through the null result.
            all(listOfNotNull(
                    if (addNavigation) supportFragmentManager.findFragmentByTag(getNavigationTag(oldEntryIfAnimate))?.let {
                        it.animateOut(BaseFragment.ExitTransition.FADE_OUT, entering, transitionCoordinator, navigationSharedElements)
                    } else null,
                    if (addHead) supportFragmentManager.findFragmentByTag(getHeadTag(oldEntryIfAnimate))?.let {
                        it.animateOut(BaseFragment.ExitTransition.FADE_OUT, entering, transitionCoordinator, headSharedElements)
                    } else null,
                    supportFragmentManager.findFragmentByTag(oldEntryIfAnimate.bodyFragmentTag)?.let {
                        it.animateOut(if (bodyAnimation) BaseFragment.ExitTransition.SLIDE_OUT else BaseFragment.ExitTransition.FADE_OUT, entering, transitionCoordinator)
                    })
            ).always(AnimateOutDoneCallback(transitionCoordinator))

            // Both actions receive the new stack, the old entry and the add flags, the same
            // arguments hidePreviousFragments takes, and are subscribed to transitionDone.
            transitionCoordinator.transitionDone.subscribeUiWith(this,
                    HidePreviousFragmentsAction(after, oldEntryIfAnimate, addNavigation, addHead),
                    HidePreviousOnNoViewAction(after, oldEntryIfAnimate, addNavigation, addHead))
        } else {
            // With no old entry to animate, the out side is marked done at once.
            transitionCoordinator.onAnimateOutDone()
        }
        if (animate) {
            // animateChangeCallback runs on the UI only if startTransition succeeds. An unanimated
            // change never triggers it, and a cancelled one does not either.
            transitionCoordinator.startTransition.successUiWith(this) {
                animateChangeCallback()
            }
        }
    }

    /**
     * The `cleanUpInvalidFragments()` method is responsible for detecting and removing any invalid Android
     * Fragments that may have been dangling around.
     */
    private fun cleanUpInvalidFragments(backStack: ArrayList<Entry>) {
        // Containers the back stack places its fragments into.
        val sharedElementMap = setOf(R.id.navigation, R.id.head, R.id.body)

        // Pre-compile a Set of all valid fragment tags that we track based on our back stack.
        val validFragmentsToTrack = backStack
                .flatMap {
                    listOf(
                            getNavigationTag(it),
                            getHeadTag(it),
                            it.bodyFragmentTag)
                }
                .toSet()

        // Find fragments in those containers whose tags are no longer tracked.
        val dangledFragments = supportFragmentManager.fragments.filter {
            // Only fragments in the three back-stack containers are checked. A fragment there
            // whose tag is null or belongs to none of the given entries is removed.
            sharedElementMap.contains(it.id) && !validFragmentsToTrack.contains(it.tag)
        }

        // Remove all dangling fragments in one transaction.
        if (dangledFragments.isNotEmpty()) {
            supportFragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .apply {
                        dangledFragments.forEach { remove(it) }
                    }.commitNow()
        }
    }

    /**
     * Hides the entry that was just left. If it is still in the stack, as after a push, its
     * fragments are detached so they can be reattached later. Otherwise they are removed.
     * Navigation and head are touched only when they were replaced, because a shared one is now
     * showing the new top.
     */
    internal fun hidePreviousFragments(before: List<Entry>, after: Entry, addNavigation: Boolean, addHead: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().disallowAddToBackStack()
        if (before.contains(after)) {
            if (addNavigation) {
                supportFragmentManager.findFragmentByTag(getNavigationTag(after))?.let {
                    if (!it.isDetached) transaction.detach(it)
                }
            }
            if (addHead) {
                supportFragmentManager.findFragmentByTag(getHeadTag(after))?.let {
                    if (!it.isDetached) transaction.detach(it)
                }
            }
            supportFragmentManager.findFragmentByTag(after.bodyFragmentTag)?.let {
                if (!it.isDetached) transaction.detach(it)
            }
        } else {
            if (addNavigation) {
                supportFragmentManager.findFragmentByTag(getNavigationTag(after))?.let {
                    transaction.remove(it)
                }
            }
            if (addHead) {
                supportFragmentManager.findFragmentByTag(getHeadTag(after))?.let {
                    transaction.remove(it)
                }
            }
            supportFragmentManager.findFragmentByTag(after.bodyFragmentTag)?.let {
                transaction.remove(it)
            }
        }

        // Unlike the other transactions here, this commit does not throw if the activity state has
        // already been saved.
        transaction.commitNowAllowingStateLoss()
    }

    fun push(entry: Entry, transitionCoordinator: TransitionCoordinator? = null) {
        // A push while state is saved is dropped with a warning, and entries is left unchanged.
        if (supportFragmentManager.isStateSaved) {
            AppUtils.logWarning(BackStack::class.java.canonicalName, "Cannot push because state is already saved")
            return
        }
        val oldEntries = entries
        entries = entries.plus(entry)

        handleBackStackStateChange(oldEntries, entries, true, true, transitionCoordinator
                ?: DeferredTransitionCoordinator())
    }

    /**
     * Returns false only when one or no entries remain, leaving the bottom entry in place. A pop
     * blocked by saved state still returns true, even though nothing changed.
     */
    fun pop(): Boolean =
            if (entries.size > 1) {
                if (supportFragmentManager.isStateSaved) {
                    AppUtils.logWarning(BackStack::class.java.canonicalName, "Cannot pop because state is already saved")
                    true
                } else {
                    val oldEntries = entries
                    entries = entries.dropLast(1)

                    handleBackStackStateChange(oldEntries, entries, false, true)
                    true
                }
            } else {
                false
            }

    /**
     * Swaps out the top entry and animates it as a forward move; returns false on an empty stack.
     * When state is already saved, nothing is replaced and it returns false with a warning.
     */
    fun replace(entry: Entry): Boolean =
            if (supportFragmentManager.isStateSaved) {
                AppUtils.logWarning(BackStack::class.java.canonicalName, "Cannot replace because state is already saved")
                false
            } else if (entries.count() > 0) {
                val oldEntries = entries
                // With a single entry, dropLast leaves an empty list and the new entry becomes the
                // only one. The old top's fragments are then removed except those it shares with
                // the new top.
                entries = entries.dropLast(1).plus(entry)

                handleBackStackStateChange(oldEntries, entries, true, true)
                true
            } else {
                false
            }

    /**
     * Replaces the whole stack and animates it as a backward move. An empty stack reaches
     * after.last() and throws.
     */
    fun resetTo(vararg stack: Entry) {
        if (supportFragmentManager.isStateSaved) {
            AppUtils.logWarning(BackStack::class.java.canonicalName, "Cannot reset because state is already saved")
            return
        }
        val oldEntries = entries
        entries = ArrayList(stack.asList())

        handleBackStackStateChange(oldEntries, entries, false, true)
    }

    fun peek(): Entry? = entries.lastOrNull()

    /**
     * False when no coordinator is stored, which includes after any unanimated change.
     */
    val transitionInProgress: Boolean get() = transitionCoordinator?.inProgress ?: false

    fun initialize() {
        // `cleanUpInvalidFragments()` is responsible for detecting and removing any invalid
        // Android Fragments that may have been dangling around.
        cleanUpInvalidFragments(entries)

        // With no before entries and no animation, the top entry's fragments are attached or
        // created and fragments of lower entries already present are detached. The coordinator is
        // signalled done on both sides and is not stored.
        handleBackStackStateChange(emptyList(), entries, true, false)
    }

    /**
     * Plays ENTER on whichever of the top entry's three fragments exist and are BaseFragment
     * instances. Missing ones are skipped by filterIsInstance.
     */
    fun animateEnter() {
        peek()?.let {
            val fragments = listOf(
                    supportFragmentManager.findFragmentByTag(getNavigationTag(it)),
                    supportFragmentManager.findFragmentByTag(getHeadTag(it)),
                    supportFragmentManager.findFragmentByTag(it.bodyFragmentTag)
            ).filterIsInstance<BaseFragment>()

            val transitionCoordinator = BackStackAnimateEnterAnimatorClosure1x1(fragments)
            for (fragment in fragments) {
                fragment.animateIn(BaseFragment.EnterTransition.ENTER, true, transitionCoordinator)
            }
        }
    }

    /**
     * Plays EXIT on each of the top entry's three fragments, with entering set to false.
     */
    fun animateExit() {
        peek()?.let {
            val fragments = listOf(
                    supportFragmentManager.findFragmentByTag(getNavigationTag(it)),
                    supportFragmentManager.findFragmentByTag(getHeadTag(it)),
                    supportFragmentManager.findFragmentByTag(it.bodyFragmentTag))

            val transitionCoordinator = BackStackAnimateExitAnimatorClosure1x1()
            for (fragment in fragments) {
                fragment!!.animateOut(BaseFragment.ExitTransition.EXIT, false, transitionCoordinator)
            }
        }
    }

    override fun toString() = entries.joinToString(", ")

    companion object {
        internal const val KEY = "backstack"
    }
}
