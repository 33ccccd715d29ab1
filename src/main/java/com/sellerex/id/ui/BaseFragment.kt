/*
 * Animates a fragment's root view in and out during navigation, and moves a toolbar as content
 * scrolls. An enter transition requested before the view exists is stored in
 * delayedEnterTransition and replayed in onViewCreated. onViewCreated also hides the view at alpha
 * 0 until an enter path reveals it. Exit animations complete a Boolean deferred when they finish,
 * or fail it with CancellationException if cancelled, so callers can wait for the outgoing screen.
 * Scroll listeners on nestedScrollView or recyclerView feed updateToolbar, which shifts the
 * toolbar within limits and sets toolbarBackgrounds' alpha from the scroll distance, and the
 * toolbar offset is kept in the saved-state bundle.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.constants.linear
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.estimatedScrollY
import com.sellerex.id.util.successUiWith
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.util.deferred
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlin.math.roundToInt

abstract class BaseFragment : Fragment() {
    companion object {
        /**
         * Bundle key for the toolbar offset; it is written only when the offset is nonzero, so a
         * missing key reads back as 0f on restore.
         */
        const val TOOLBAR_TRANSLATION_Y_KEY = "toolbarTranslationY"
        /**
         * Milliseconds used by the slide animations and the dimmer fade; the plain fades use 175
         * ms pieces instead.
         */
        const val TRANSITION_DURATION = 350L
    }

    /**
     * Provides the promise whose success starts the enter and exit animations, so incoming and
     * outgoing fragments can begin together.
     */
    interface TransitionCoordinator {
        val startTransition: Promise<*>
    }

    /**
     * An enter request made while the fragment had no view; onViewCreated replays it once and then
     * clears it.
     */
    private data class DelayedEnterTransition(val animation: BaseFragment.EnterTransition,
                                              val pushOperation: Boolean, val startTransition: Promise<*>)

    /**
     * In the default animateIn, NONE, ENTER and PAGE_CHANGED only make the view visible; only
     * SLIDE_IN and FADE_IN animate.
     */
    enum class EnterTransition {
        NONE,
        SLIDE_IN,
        FADE_IN,
        ENTER,
        PAGE_CHANGED
    }

    /**
     * The default animateOut does nothing for EXIT, so that path leaves the result deferred
     * uncompleted unless an override handles it.
     */
    enum class ExitTransition {
        SLIDE_OUT,
        FADE_OUT,
        EXIT
    }

    private var delayedEnterTransition: DelayedEnterTransition? = null
    open val nestedScrollView: NestedScrollView? = null
    open val recyclerView: RecyclerView? = null
    open val toolbar: View? = null
    /**
     * The animation that brings the toolbar back; any manual scroll cancels it so the scroll
     * offset takes over.
     */
    private var toolbarAnimator: ValueAnimator? = null
    /**
     * Toolbar offset in pixels: 0 is fully shown and negative values push it up, never below minus
     * its height.
     */
    private var toolbarTranslationY = 0f
    /**
     * Completed with true once the view is laid out while attached, and with false when the view
     * is destroyed; a fresh deferred is then installed for the next view.
     */
    var viewLaidOut: CompletableDeferred<Boolean> = deferred()
        private set

    open val toolbarBackgrounds: List<View> = listOf()
    /**
     * Scroll distance in pixels over which the toolbar backgrounds go from alpha 0 to 1; the
     * default of 1 makes the change almost immediate.
     */
    open val toolbarBackgroundFadeInScrollDistance: Float = 1F
    /**
     * Last alpha applied to the backgrounds, used as the starting point of showToolbar's blend.
     */
    private var toolbarBackgroundAlpha = 1.0F

    /**
     * Returns true if the fragment consumed the back action; the default lets it pass.
     */
    open fun handleBackAction(): Boolean {
        return false
    }

    /**
     * Failure for an exit deferred when the fragment has no view at the moment the transition
     * starts.
     */
    class NoViewException : Exception()

    override fun onDestroyView() {
        /**
         * Completes the old deferred before replacing it, so anything waiting on the destroyed
         * view resumes with false instead of holding an orphaned deferred.
         */
        viewLaidOut.complete(false)
        viewLaidOut = deferred()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (toolbarTranslationY != 0f) {
            outState.putFloat(TOOLBAR_TRANSLATION_Y_KEY, toolbarTranslationY)
        }
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts hidden; every enter path ends with alpha 1 or an animation to it, so skipping
        // animateIn would leave the view invisible.
        view.alpha = 0f
        view.afterLaidOut {
            if (isAdded) {
                viewLaidOut.complete(true)
            }
        }
        // Replays an enter transition requested before the view existed; without one the view is
        // revealed at once via NONE.
        val delayedEnterTransitionValue = delayedEnterTransition
        if (delayedEnterTransitionValue != null) {
            startAnimateIn(delayedEnterTransitionValue.animation,
                    delayedEnterTransitionValue.pushOperation, delayedEnterTransitionValue.startTransition)
        } else {
            animateIn(view, EnterTransition.NONE, true)
        }
        // Cleared so a later view recreation does not replay the same transition.
        delayedEnterTransition = null
        // Attaches scroll listeners without animating the toolbar back into view.
        scrollViewChanged(false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Fragments without a toolbar skip all toolbar restoration.
        val thisToolbar = toolbar ?: return
        // Without a bundle the in-memory offset is kept, which covers a view rebuilt while the
        // fragment instance survived.
        toolbarTranslationY = if (savedInstanceState != null) {
            savedInstanceState.getFloat(TOOLBAR_TRANSLATION_Y_KEY, 0f)
        } else {
            toolbarTranslationY
        }
        thisToolbar.translationY = toolbarTranslationY

        // Uses the nested scroll view's exact scrollY when there is one, else the recycler view's
        // estimate, else 0.
        val estimatedScrollY = nestedScrollView?.scrollY ?: recyclerView?.estimatedScrollY(toolbarBackgroundFadeInScrollDistance.roundToInt()) ?: 0
        // Example: offset -40 and scroll 100 with a fade distance of 120 give 60 / 120, so the
        // backgrounds get alpha 0.5.
        updateToolbarBackground(toolbarBackgroundAlpha(thisToolbar.translationY + estimatedScrollY))
    }

    private fun fadeIn(view: View) {
        view.afterLaidOut {
            if (isAdded) {
                // Waits 175 ms and then fades over 175 ms, so the fade finishes at 350 ms,
                // matching TRANSITION_DURATION.
                view.animate()
                        .setStartDelay(175L)
                        .setDuration(175L)
                        .setInterpolator(linear)
                        .alpha(1f)
                        .setListener(null)
                        .setUpdateListener(null)
                        .start()
            }
        }
    }

    /**
     * Maps an enter type to its animation; SLIDE_IN picks its direction from whether the
     * navigation is a push or a pop.
     */
    open fun animateIn(view: View, animation: EnterTransition, pushOperation: Boolean) {
        when (animation) {
            EnterTransition.NONE -> view.alpha = 1f
            EnterTransition.SLIDE_IN -> if (pushOperation) {
                slideInPush(view)
            } else {
                slideInPop(view)
            }
            EnterTransition.FADE_IN -> fadeIn(view)
            EnterTransition.ENTER -> view.alpha = 1f
            EnterTransition.PAGE_CHANGED -> {
                view.alpha = 1f
            }
        }
    }

    /**
     * Nothing animates until the promise succeeds, and if the view is gone by then the request is
     * dropped.
     */
    private fun startAnimateIn(animation: EnterTransition, pushOperation: Boolean, promise: Promise<*>) {
        promise.successUiWith(this) {
            view?.let {
                animateIn(it, animation, pushOperation)
            }
        }
    }

    /**
     * Starts the animation now if a view exists, otherwise stores it for onViewCreated; view is
     * read once into a local so both checks see the same value.
     */
    fun animateIn(animation: EnterTransition, pushOperation: Boolean, coordinator: TransitionCoordinator) {
        val view = view
        if (view != null) {
            startAnimateIn(animation, pushOperation, coordinator.startTransition)
        }
        if (view == null) {
            delayedEnterTransition = DelayedEnterTransition(animation, pushOperation,
                    coordinator.startTransition)
        }
    }

    /**
     * An override must complete or fail result, because that deferred is what the
     * coordinator-based animateOut returns to its caller.
     */
    open fun animateOut(view: View, animation: ExitTransition, pushOperation: Boolean, result: CompletableDeferred<Boolean>) {
        when (animation) {
            ExitTransition.SLIDE_OUT -> if (pushOperation) {
                slideOutPush(view, result)
            } else {
                slideOutPop(view, result)
            }
            ExitTransition.FADE_OUT -> fadeOut(view, result)
            ExitTransition.EXIT -> {
                // Ignore
            }
        }
    }

    /**
     * The returned deferred resolves when the exit animation ends, or fails with NoViewException
     * if the view is gone when the transition starts.
     */
    fun animateOut(animation: ExitTransition, pushOperation: Boolean, coordinator: TransitionCoordinator): Promise<Boolean> {
        val deferred = deferred<Boolean>()
        coordinator.startTransition.successUiWith(this) {
            view?.let {
                animateOut(it, animation, pushOperation, deferred)
            } ?: deferred.completeExceptionally(NoViewException())
        }
        return deferred
    }

    /**
     * Fades from the current alpha to 0 over 175 ms, with no delay.
     */
    private fun fadeOut(view: View, startDeferred: CompletableDeferred<Boolean>) {
        view.animate()
                .setStartDelay(0)
                .setDuration(175L)
                .setInterpolator(linear)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            startDeferred.complete(true)
                        } catch (e: IllegalStateException) {
                            // Deferred already has been completed, ignore
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // A cancelled animation, such as one replaced by another animation on the
                        // same view, fails the deferred.
                        startDeferred.completeExceptionally(CancellationException())
                    }
                })
                .setUpdateListener(null)
                .start()
    }

    @SuppressLint("NewApi")
    private fun slideInPop(view: View) {
        view.afterLaidOut {
            if (isAdded) {
                // rtl is 1 for left-to-right and -1 for right-to-left layouts, flipping every
                // horizontal offset.
                val rtl = if (ViewCompat.getLayoutDirection(view) != View.LAYOUT_DIRECTION_RTL) 1f else -1f
                // Only a view at rest is moved to the start position, so an interrupted slide
                // continues from where it is; for a 1080 px wide LTR view it starts at -540 and
                // slides to 0.
                if (view.translationX == 0f) {
                    view.translationX = -0.5f * rtl * view.width
                }
                view!!.alpha = 1f
                view.animate()
                        .setStartDelay(0)
                        .setDuration(TRANSITION_DURATION)
                        .setInterpolator(bezierEaseInOut)
                        .translationX(0f)
                        .setListener(null)
                        .setUpdateListener(null)
                        .start()
            }
        }
    }

    /**
     * The dimmer fades in while the new view slides from one full width off screen to 0 and its
     * elevation grows from 0 to 8 with progress.
     */
    private fun slideInPush(view: View) {
        view.afterLaidOut {
            if (isAdded) {
                getMainActivity()?.bodyDimmer?.apply {
                    visibility = View.VISIBLE
                    bringToFront()
                    alpha = 0f
                    animate()
                            .setStartDelay(0)
                            .setDuration(TRANSITION_DURATION)
                            .setInterpolator(bezierEaseInOut)
                            .alpha(1f)
                }
                val rtl = if (ViewCompat.getLayoutDirection(view) != View.LAYOUT_DIRECTION_RTL) 1f else -1f
                // Brought to the front after the dimmer so the incoming view sits above it.
                view!!.bringToFront()
                view!!.translationX = rtl * view.width
                view!!.alpha = 1f
                view!!.elevation = 0f
                view.animate()
                        .setStartDelay(0)
                        .setDuration(TRANSITION_DURATION)
                        .setInterpolator(bezierEaseInOut)
                        .translationX(0f)
                        .setListener(BaseFragmentSlideInPushClosure1x1x2(this, view))
                        .setUpdateListener {
                            // Elevation follows progress; at fraction 0.5 it is 4.
                            view.elevation = 8f * it.animatedFraction
                        }
                        .start()
            }
        }
    }

    /**
     * The reverse of slideInPush: the dimmer fades out while this view slides a full width off
     * screen and its shadow shrinks from 8 to 0.
     */
    private fun slideOutPop(view: View, startDeferred: CompletableDeferred<Boolean>) {
        getMainActivity()?.bodyDimmer?.apply {
            visibility = View.VISIBLE
            bringToFront()
            // A fully transparent dimmer is first made opaque so there is something to fade out.
            if (alpha == 0f) {
                alpha = 1f
            }
            animate()
                    .setStartDelay(0)
                    .setDuration(TRANSITION_DURATION)
                    .setInterpolator(bezierEaseInOut)
                    .alpha(0f)
        }

        val rtl = if (ViewCompat.getLayoutDirection(view) != View.LAYOUT_DIRECTION_RTL) 1f else -1f
        view.bringToFront()
        // Ensures the view has a shadow to shrink during the slide.
        if (view.elevation == 0f) {
            view.elevation = 8f
        }
        view.animate()
                .setStartDelay(0)
                .setDuration(TRANSITION_DURATION)
                .setInterpolator(bezierEaseInOut)
                .translationX(rtl * view.width)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Once the slide ends, hides the dimmer and removes the elevation before
                        // completing the deferred.
                        getMainActivity()?.bodyDimmer?.visibility = View.INVISIBLE
                        view.elevation = 0f
                        try {
                            startDeferred.complete(true)
                        } catch (e: IllegalStateException) {
                            // Deferred already has been completed, ignore
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        startDeferred.completeExceptionally(CancellationException())
                    }
                })
                .setUpdateListener {
                    view.elevation = 8f * (1.0f - it.animatedFraction)
                }
                .start()
    }

    /**
     * The outgoing view of a push moves half a width the opposite way, to -540 for a 1080 px LTR
     * view, which is where slideInPop starts it on the way back.
     */
    private fun slideOutPush(view: View, startDeferred: CompletableDeferred<Boolean>) {
        val rtl = if (ViewCompat.getLayoutDirection(view) != View.LAYOUT_DIRECTION_RTL) 1f else -1f
        view.animate()
                .setStartDelay(0)
                .setDuration(TRANSITION_DURATION)
                .setInterpolator(bezierEaseInOut)
                .translationX(-0.5f * rtl * view.width)
                .setListener(BaseFragmentSlideOutPushClosure1x1(startDeferred))
                .setUpdateListener(null)
                .start()
    }

    /**
     * Records the alpha so a later showToolbar can animate from it.
     */
    private fun updateToolbarBackground(alpha: Float) {
        toolbarBackgroundAlpha = alpha
        toolbarBackgrounds.forEach {
            it.alpha = alpha
        }
    }

    /**
     * dy is the absolute scroll position and dyConsumed the change. The offset drops by the change
     * and is clamped between -min(dy, height) and 0. Example: height 56, position 30, offset -10
     * and change 25 give -35, clamped to -30.
     */
    private fun updateToolbar(toolbar: View, dy: Int, dyConsumed: Int) {
        // Use the latest known height if the toolbar hasn't been laid out
        val height = if (ViewCompat.isLaidOut(toolbar)) {
            toolbar.height
        } else {
            -toolbarTranslationY.roundToInt()
        }
        // Manual scrolling cancels any running show animation so the two do not fight over
        // translationY.
        toolbarAnimator?.cancel()
        toolbarAnimator = null
        toolbarTranslationY -= dyConsumed
        val minTranslationY = -min(dy, height).toFloat()
        toolbarTranslationY = if (toolbarTranslationY < minTranslationY) {
            minTranslationY
        } else if (toolbarTranslationY > 0f) {
            0f
        } else {
            toolbarTranslationY
        }
        toolbar.translationY = toolbarTranslationY
        // The background alpha uses the scroll position plus the negative offset, so a hidden
        // toolbar counts as scrolled less.
        updateToolbarBackground(toolbarBackgroundAlpha(dy + toolbarTranslationY))
    }

    /**
     * Animates the offset from its current value to 0 and blends the background alpha from its
     * last value to the value for position dy.
     */
    private fun showToolbar(toolbar: View, dy: Int) {
        // Returns without restarting if a show animation is already running.
        val startedBeforeHiding = (toolbarAnimator?.isStarted == true)
        if (startedBeforeHiding) {
            return
        }
        toolbarAnimator?.cancel()
        toolbarAnimator = null

        val startBackgroundAlpha = toolbarBackgroundAlpha
        val endBackgroundAlpha = toolbarBackgroundAlpha(dy + 0f)
        toolbarAnimator = ValueAnimator.ofFloat(toolbar.translationY, 0f).apply {
            addUpdateListener {
                duration = 200L
                interpolator = bezierEaseInOut
                toolbarTranslationY = it.animatedValue as Float
                toolbar.translationY = toolbarTranslationY
                updateToolbarBackground(
                        startBackgroundAlpha + (endBackgroundAlpha - startBackgroundAlpha) * it.animatedFraction)
            }
            start()
        }
    }


    /**
     * Returns scrollY divided by the fade distance, clamped to 0..1; 30 / 120 gives 0.25, and
     * negative positions give 0.
     */
    private fun toolbarBackgroundAlpha(scrollY: Float): Float {
        val ratio = scrollY / toolbarBackgroundFadeInScrollDistance
        return if (ratio.compareTo(0f) < 0) {
            0f
        } else if (ratio.compareTo(1f) > 0) {
            1f
        } else {
            ratio
        }
    }

    /**
     * Attaches scroll listeners that drive updateToolbar; with show set, it also animates the
     * toolbar back to fully shown.
     */
    fun scrollViewChanged(show: Boolean = true) {
        val toolbarView = toolbar ?: return

        nestedScrollView?.let {
            // Setting this listener replaces any earlier one on the nested scroll view.
            it.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                updateToolbar(toolbarView, scrollY, scrollY - oldScrollY)
            })
            if (show) {
                showToolbar(toolbarView, it.scrollY)
            }
        }

        recyclerView?.let {
            // onScrolled's dy is the change; the absolute position comes from the recycler view's
            // estimate, limited by the fade distance.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateToolbar(toolbarView,
                            it.estimatedScrollY(toolbarBackgroundFadeInScrollDistance.roundToInt()), dy)
                }
            })
            if (show) {
                showToolbar(toolbarView,
                        it.estimatedScrollY(toolbarBackgroundFadeInScrollDistance.roundToInt()))
            }
        }
    }
}
