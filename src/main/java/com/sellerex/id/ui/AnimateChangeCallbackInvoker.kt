/*
 * Stateless function object running a back stack's animateChangeCallback; second argument ignored.
 */
package com.sellerex.id.ui

internal object AnimateChangeCallbackInvoker : (BackStack, Any?) -> Unit {

  override fun invoke(p1: BackStack, p2: Any?) {
    p1.animateChangeCallback.invoke()
  }
}
