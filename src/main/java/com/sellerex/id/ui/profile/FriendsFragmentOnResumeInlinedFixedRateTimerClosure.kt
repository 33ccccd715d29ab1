/*
 * A timer task that asks the shared friends service to reload friends each time it runs.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.SupercellId
import java.util.TimerTask

internal class FriendsFragmentOnResumeInlinedFixedRateTimerClosure : TimerTask() {
    override fun run() {
        SupercellId.sharedServices.friends.getFriends()
    }
}
