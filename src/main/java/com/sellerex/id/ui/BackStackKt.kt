/*
 * Back stack helpers that find head and body fragments by container id and save or restore entries
 * in a Bundle under "backstack". They also read a fragment class's static sharedElements field and
 * send animations to the navigation or the plain base fragment variant.
 */
@file:JvmName("BackStackKt")

package com.sellerex.id.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sellerex.id.R
import kotlinx.coroutines.Deferred

/**
 * Null when there is no fragment manager or no fragment in the head container is a T; the first
 * match wins.
 */
inline fun <reified T : BaseFragment> BaseFragment.headFragment(): T? =
  fragmentManager?.fragments?.filter { it.id == R.id.head }?.filterIsInstance<T>()?.firstOrNull()

inline fun <reified T : BaseFragment> BaseFragment.bodyFragment(): T? =
  fragmentManager?.fragments?.filter { it.id == R.id.body }?.filterIsInstance<T>()?.firstOrNull()

fun <T : BackStack.Entry> BaseFragment.backStackEntry(): T? =
  arguments?.getParcelable<T>("backStackEntry")

fun Bundle.getBackStack(
  mainActivity: MainActivity,
  supportFragmentManager: FragmentManager,
  animateChangeCallback: () -> Unit
): BackStack? = try {
  // A missing list gives null, so callers get no back stack rather than an empty one.
  val entries = getParcelableArrayList<BackStack.Entry>("backstack")
  entries?.let {
    BackStack(
      mainActivity, supportFragmentManager, animateChangeCallback, *(it.toTypedArray())
    )
  }
} catch (ex: Exception) {
  // Any exception while reading or constructing, not just a bad bundle, also yields null.
  null
}

// Reads the optional static sharedElements field declared by the fragment class.
fun Class<out BaseFragment>.getSharedElements(): Set<Int> = try {
  // Indexing with null reads a static field; a value that is not a set gives an empty set.
  val value = getDeclaredField("sharedElements")[null]
  if (value is Set<*>) value as Set<Int> else emptySet()
} catch (ex: NoSuchFieldException) {
  emptySet()
}

fun Bundle.putBackStack(backStack: BackStack) {
  putParcelableArrayList(
    "backstack", backStack.entries
  )
}

internal fun Fragment.animateIn(
  transition: BaseFragment.EnterTransition,
  instantly: Boolean,
  transitionCoordinator: BaseFragment.TransitionCoordinator,
  sharedElements: Set<Int> = emptySet()
): Deferred<Boolean>? = when (this) {
  is NavigationBaseFragment -> animateInNavigation(
    transition, instantly, sharedElements, transitionCoordinator
  )
  is BaseFragment -> {
    // Plain base fragments are animated but return no deferred to await.
    animateIn(transition, instantly, transitionCoordinator)
    null
  }
  else -> null
}

internal fun Fragment.animateOut(
  transition: BaseFragment.ExitTransition,
  instantly: Boolean,
  transitionCoordinator: BaseFragment.TransitionCoordinator,
  sharedElements: Set<Int> = emptySet()
): Deferred<Boolean>? = when (this) {
  is NavigationBaseFragment -> animateOutNavigation(
    transition, instantly, sharedElements, transitionCoordinator
  )
  is BaseFragment -> animateOut(transition, instantly, transitionCoordinator)
  else -> null
}
