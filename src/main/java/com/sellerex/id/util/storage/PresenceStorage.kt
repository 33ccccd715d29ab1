/*
 * Holds each account's app presence maps as a nullable stored value, changed only by passing
 * Action objects to action. Each Action builds the next map from the current one: Update merges
 * the added entries per account and then drops the removed accounts, while ResetTo merges the
 * given entries and drops every account not among them.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdPresenceStatus

/**
 * The presence of each account's apps.
 */
typealias Presences = Map<AccountId, Map<IdAppAccount, IdPresenceStatus>>

class PresenceStorage : Storage<Presences?>() {

    fun resetTo(presences: Presences) = action(Action.ResetTo(presences))

    fun update(
        added: Presences,
        removed: Set<AccountId>
    ) = action(
        Action.Update(
            added,
            removed
        )
    )

    // A null map removes the account; a non-null map is merged in for it, so update(a, null) sends
    // added = {} and removed = {a}.
    fun update(account: AccountId, map: Map<IdAppAccount, IdPresenceStatus>?) =
        update(
            added = map?.let { mapOf(account to it) } ?: emptyMap(),
            removed = if (map == null) setOf(account) else emptySet()
        )

    sealed class Action : Actionable<Presences?> {

        data class Update(
            val added: Presences,
            val removed: Set<AccountId>
        ) : Action() {
            /**
             * Removal runs after merging, so an account in both added and removed ends up absent.
             * A null state with empty added stays null.
             */
            override fun invoke(presences: Presences?): Presences? = presences
                .let {
                    if (added.isNotEmpty()) {
                        val resultAdded = added.mapValues { (id, presences) ->
                            IdPresenceStatus.mergePresences(it?.get(id), presences)
                        }
                        it.orEmpty().plus(resultAdded)
                    } else it
                }
                ?.minus(removed)
        }

        data class ResetTo(val presences: Presences) : Action() {
            override fun invoke(current: Presences?): Presences? {
                // Accounts in the current state but not in the new one. This is empty when current
                // is null, so a null state becomes the merged new map.
                val removed = current?.keys?.minus(presences.keys).orEmpty()
                return current.orEmpty().plus(presences.mapValues { (id, presences) ->
                    IdPresenceStatus.mergePresences(current?.get(id), presences)
                }) - removed
            }
        }
    }
}
