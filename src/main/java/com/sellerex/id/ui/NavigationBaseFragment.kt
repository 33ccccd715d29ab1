/*
 * Base for navigation bars that fade their transition views while the body changes, and that wire
 * optional back and close buttons. Every fade goes through onTransition. animateInNavigation and
 * animateOutNavigation record the shared element ids and return a deferred. animateIn and
 * animateOut cancel any running animator and then run the new transition, completing or failing
 * that deferred. currentAlpha keeps the last applied value, so an interrupted fade resumes where
 * it stopped.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierEaseOutVeryStrong
import com.sellerex.id.constants.linear
import com.sellerex.id.ui.BaseFragment.EnterTransition
import com.sellerex.id.ui.BaseFragment.ExitTransition
import com.sellerex.id.ui.BaseFragment.TransitionCoordinator
import com.sellerex.id.util.afterLaidOut
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

abstract class NavigationBaseFragment: BaseFragment() {
    private var sharedElements = emptySet<Int>()
    /**
     * This is the last alpha passed to onTransition, and fades start from it so that a restarted
     * fade does not jump.
     */
    private var currentAlpha = 0f
    /**
     * Holds the deferred from animateInNavigation until animateIn takes it and completes it.
     */
    private var animateInResult: CompletableDeferred<Boolean>? = null
    private var animator: ValueAnimator? = null
    open val backButton: View? = null

    open fun handleBackAction(view: View) {
        getMainActivity(this)?.backAction()
    }

    open val closeButton: View? = null
    open fun handleCloseAction(view: View) {
        SupercellId.dismiss()
    }

    var transitionViews: Collection<View> = emptyList()

    // Some subclasses set the views in the setter-call form.
    @JvmName("setTransitionViewsOf")
    fun setTransitionViews(views: Collection<View>) {
        transitionViews = views
    }

    internal fun onTransition(alpha: Float, keepBehind: Boolean) {
        currentAlpha = alpha
        transitionViews.forEach {
            // Example: with the shared ids holding the close button and alpha 0.4, the close
            // button stays at 1 unless keepBehind is true, in which case every view gets 0.4.
            it.alpha = if (!keepBehind && (sharedElements.contains(it.id))) 1f else alpha
        }
    }

    open fun animateEntry(view: View) {

    }

    open fun animateExit(view: View) {
        // Only mobile landscape animates the close button out, shrinking and fading it over 300
        // ms; in any other configuration nothing happens.
        if(view.resources.isMobileLandscape) {
            closeButton?.let {
                it.animate()?.apply {
                    alpha(0f)
                    scaleX(0f)
                    scaleY(0f)
                    setDuration(300L)
                    setInterpolator(bezierEaseOutVeryStrong)
                    start()
                }
            }
        }
    }

    private fun fadeIn(root: View, keepBehind: Boolean, animateInResult: CompletableDeferred<Boolean>?) {
        fun startAnimation() {
            // If the fragment was detached before layout finished, no animator starts and the
            // deferred is left untouched.
            if(!isAdded) return
            if(keepBehind) root.bringToFront()
            // Waits 175 ms, then fades linearly from the current alpha to 1 over 175 ms.
            val animator = ValueAnimator.ofFloat(currentAlpha, 1.0f).apply {
                startDelay = 175L
                duration = 175L
                interpolator = linear
                addUpdateListener {
                    onTransition(animatedValue as Float, keepBehind)
                }
                addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            animateInResult?.complete(true)
                        } catch (e: IllegalStateException) {
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Android calls onAnimationEnd after onAnimationCancel, so this
                        // exceptional completion wins and the later complete(true) has no effect.
                        animateInResult?.completeExceptionally(CancellationException())
                    }
                })
                start()
            }
            this.animator = animator
        }

        // Applies the starting alpha right away, ahead of layout and the delayed animator.
        onTransition(currentAlpha, keepBehind)
        root.afterLaidOut { startAnimation() }
    }

    override fun animateIn(root: View, enter: EnterTransition, keepBehind: Boolean) {
        // Takes the pending deferred and clears the field so only this call completes it.
        // Cancelling the old animator fires its cancel listener, which fails the deferred that
        // animator held.
        val animateInResult = animateInResult
        this.animateInResult = null
        animator?.cancel()
        animator = null

        root.alpha = 1.0f
        when(enter) {
            EnterTransition.PAGE_CHANGED -> {
                // Transitions that do not fade jump straight to full opacity on every view and
                // complete at once.
                onTransition(1.0f, true)
                animateInResult?.complete(true)
            }
            EnterTransition.ENTER -> {
                onTransition(1.0f, true)
                animateInResult?.complete(true)
                animateEntry(root)
            }
            EnterTransition.FADE_IN,
            EnterTransition.SLIDE_IN -> {
                fadeIn(root, keepBehind, animateInResult)
            }
            EnterTransition.NONE -> {
                onTransition(1.0f, true)
                animateInResult?.complete(true)
            }
        }
    }

    fun animateInNavigation(enter: BaseFragment.EnterTransition, keepBehind: Boolean, sharedElements: Set<Int>, coordinator: TransitionCoordinator): Deferred<Boolean> {
        this.sharedElements = sharedElements
        val result = CompletableDeferred<Boolean>()
        // A deferred from an earlier call that animateIn never took is failed before it is
        // replaced.
        animateInResult?.completeExceptionally(CancellationException())
        animateInResult = result
        animateIn(enter, keepBehind, coordinator)
        return result
    }

    private fun fadeOut(root: View, toFront: Boolean, result: CompletableDeferred<Boolean>) {
        if(toFront) root.bringToFront()
        val fromAlpha = currentAlpha
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 350L
            interpolator = linear
            // Example: from alpha 1, fraction 0.25 gives 0.5, and any fraction of 0.5 or more
            // gives 0. From alpha 0.6, fraction 0.25 gives 0.3.
            addUpdateListener {
                // Alpha reaches zero halfway through the animation
                val alpha = (fromAlpha + (0f - fromAlpha) * (animatedFraction * 2f))
                    .coerceAtLeast(0f)
                    .coerceAtMost(1f)
                // toFront is passed as keepBehind, so shared elements stay opaque only when the
                // caller's keepBehind was true.
                onTransition(alpha, toFront)
            }
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    try {
                        result.complete(true)
                    } catch (e: IllegalStateException) {
                    }
                }
                override fun onAnimationStart(animation: Animator) {

                }
                override fun onAnimationCancel(animation: Animator) {
                    result.completeExceptionally(CancellationException())
                }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            start()
        }
        this.animator = animator
    }

    override fun animateOut(root: View, exit: ExitTransition, keepBehind: Boolean, result: CompletableDeferred<Boolean>) {
        animator?.cancel()
        animator = null
        when(exit) {
            ExitTransition.EXIT -> {
                animateExit(root)
            }
            else -> {
                fadeOut(root, !keepBehind, result)
            }
        }
    }

    fun animateOutNavigation(exit: ExitTransition, keepBehind: Boolean, sharedElements: Set<Int>, coordinator: TransitionCoordinator): Deferred<Boolean> {
        this.sharedElements = sharedElements
        return animateOut(exit, keepBehind, coordinator)
    }

    override fun onDestroyView() {
        // Drops the references to the destroyed views, so later onTransition calls touch nothing.
        transitionViews = emptyList()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton?.let { button ->
            val enabled = (getMainActivity(this)?.backStackSize ?: 0) > 1
            // INVISIBLE rather than GONE, so the button keeps its place in the layout when there
            // is no earlier entry.
            button.visibility = if (enabled) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        backButton?.setOnClickListener(this::handleBackAction)
        closeButton?.setOnClickListener(this::handleCloseAction)
    }
} // abstract class NavigationBaseFragment
