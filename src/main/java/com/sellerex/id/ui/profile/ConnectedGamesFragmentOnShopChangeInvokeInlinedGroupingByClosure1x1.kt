package com.sellerex.id.ui.profile

import com.sellerex.id.model.IdApp

// Groups the source apps by the apps themselves.
class ConnectedGamesFragmentOnShopChangeInvokeInlinedGroupingByClosure1x1(private val source: Iterable<IdApp>) : Grouping<IdApp, IdApp> {
    /**
     * Each distinct app is its own key, so equal apps, by IdApp equality, fall into one group.
     */
    override fun keyOf(element: IdApp): IdApp {
        return element
    }

    override fun sourceIterator(): Iterator<IdApp> {
        // A fresh iterator is returned on every call, so the source must allow repeated iteration.
        return source.iterator()
    }
}
