/*
 * Generic Comparator that treats every element as an IdNotification.VisibleNotification.
 */
package com.sellerex.id.util

import com.sellerex.id.model.IdNotification
import java.util.Comparator

// Orders visible notifications by their notBefore time
internal class NotificationQueueShowPendingNotificationsInlinedSortByClosure<T> : Comparator<T> {
    /**
     * Any non-visible element makes the cast throw ClassCastException. Earlier notBefore values
     * sort first.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues((a as IdNotification.VisibleNotification).notBefore,
                (b as IdNotification.VisibleNotification).notBefore)
    }
}
