package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId

/**
 * Reports all invited accounts as failed when the invite to play request fails.
 */
internal class InviteFailureReporter(
        private val invitedAccounts: List<AccountId>
) : (IngameInviteToPlayFragment, Exception) -> Unit {

    /**
     * The exception is ignored; every account in the request is reported, since none can be known
     * to have succeeded.
     */
    override fun invoke(thi: IngameInviteToPlayFragment, exception: Exception) {
        SupercellId.inviteToPlayFailed(invitedAccounts)
    }
}
