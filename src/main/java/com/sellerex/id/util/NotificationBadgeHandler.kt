/*
 * Forwards badge data to SupercellId. Null data clears the badge: not important, count 0.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId
import com.sellerex.id.util.storage.NotificationBadgeData

internal object NotificationBadgeHandler : Function1<NotificationBadgeData?, Unit> {
    override fun invoke(data: NotificationBadgeData?) {
        SupercellId.setNotificationBadge(data?.important ?: false, data?.count ?: 0)
    }
}
