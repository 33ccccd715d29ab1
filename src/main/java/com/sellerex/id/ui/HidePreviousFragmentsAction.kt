/*
 * Captures hide arguments and passes them to the given back stack's hidePreviousFragments,
 * ignoring the second argument.
 */
package com.sellerex.id.ui

internal class HidePreviousFragmentsAction(
  @JvmField val entries: List<BackStack.Entry>,
  @JvmField val entry: BackStack.Entry,
  @JvmField val animated: Boolean,
  @JvmField val replace: Boolean
) : (BackStack, Any?) -> Unit {
  override fun invoke(p1: BackStack, p2: Any?) {
    p1.hidePreviousFragments(entries, entry, animated, replace)
  }
}
