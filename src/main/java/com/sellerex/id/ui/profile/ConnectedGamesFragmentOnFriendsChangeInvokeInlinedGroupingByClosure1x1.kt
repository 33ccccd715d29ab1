package com.sellerex.id.ui.profile

// Groups the source strings by the strings themselves.
class ConnectedGamesFragmentOnFriendsChangeInvokeInlinedGroupingByClosure1x1(private val source: Iterable<String>) : Grouping<String, String> {
    /**
     * Each distinct string is its own key, so aggregations count or collect equal strings
     * together.
     */
    override fun keyOf(element: String): String {
        return element
    }

    override fun sourceIterator(): Iterator<String> {
        // A fresh iterator is returned on every call, so the source must support repeated
        // iteration.
        return source.iterator()
    }
}
