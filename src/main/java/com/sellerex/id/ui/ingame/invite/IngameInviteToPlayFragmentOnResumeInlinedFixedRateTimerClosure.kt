package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.SupercellId

import java.util.TimerTask

/**
 * Requests the friends list from the shared services.
 */
internal class IngameInviteToPlayFragmentOnResumeInlinedFixedRateTimerClosure : TimerTask() {

    /**
     * Reading the friends property is the whole task, so each timer tick just touches the shared
     * friends list.
     */
    override fun run() {
        SupercellId.getSharedServices().friends.friends
    }

}
