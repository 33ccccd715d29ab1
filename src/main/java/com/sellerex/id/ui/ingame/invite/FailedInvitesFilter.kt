package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.util.Either

/**
 * Filters out all successful invites and reports the rest as failed.
 */
internal object FailedInvitesFilter : (IngameInviteToPlayFragment, Map<AccountId, Either<Boolean, Exception>>) -> Unit {

    override fun invoke(thi: IngameInviteToPlayFragment, result: Map<AccountId, Either<Boolean, Exception>>) {
        // A value with a non-null right side counts as failed; every other entry is dropped.
        val failedInvites = result.filterValues { it.right != null }
        // Skips the report entirely when every invite succeeded.
        if (failedInvites.isNotEmpty()) {
            // some of the invite requests failed, report them
            SupercellId.inviteToPlayFailed(failedInvites.keys)
        }
    }

}
