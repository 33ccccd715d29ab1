package com.sellerex.id.ui

/**
 * Failure callback; any exception other than NoViewException is dropped without action.
 */
internal class HidePreviousOnNoViewAction(
  @JvmField val entries: List<BackStack.Entry>,
  @JvmField val entry: BackStack.Entry,
  @JvmField val animated: Boolean,
  @JvmField val replace: Boolean
) : (BackStack, Exception) -> Unit {
  override fun invoke(p1: BackStack, p2: Exception) {
    // Only a missing view still lets the previous fragments be hidden.
    if (p2 is BaseFragment.NoViewException) {
      p1.hidePreviousFragments(entries, entry, animated, replace)
    }
  }
}
