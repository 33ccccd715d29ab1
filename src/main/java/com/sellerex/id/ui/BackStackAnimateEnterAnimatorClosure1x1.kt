package com.sellerex.id.ui

import com.sellerex.id.util.all
import kotlinx.coroutines.Deferred

internal class BackStackAnimateEnterAnimatorClosure1x1(fragments: List<BaseFragment>) :
  BaseFragment.TransitionCoordinator {

  // Completes once every given fragment has laid out its view.
  final override val startTransition: Deferred<*> =
    fragments.map(BaseFragment::viewLaidOut).all()
}
