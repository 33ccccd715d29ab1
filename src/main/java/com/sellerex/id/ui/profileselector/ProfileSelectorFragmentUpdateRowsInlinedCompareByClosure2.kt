/*
 * Orders ProfileRow values by name through the supplied string comparator; elements are cast, so
 * sorting any other type throws ClassCastException.
 */
package com.sellerex.id.ui.profileselector

// Null names compare as empty strings.
class ProfileSelectorFragmentUpdateRowsInlinedCompareByClosure2<T>(private val comparator: Comparator<in String>) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val name1 = (o1 as ProfileSelectorFragment.ProfileRow).name ?: ""
        val name2 = (o2 as ProfileSelectorFragment.ProfileRow).name ?: ""
        return comparator.compare(name1, name2)
    }
}
