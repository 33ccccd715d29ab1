/*
 * Turns presence protocol messages into per-account maps of app-account statuses, and merges
 * successive snapshots of those maps. Each field is wrapped in WithTimestamp, so merging chooses
 * the newer value separately for each field, while sequenceNumber simply takes the larger of the
 * two. parse(List) groups the results of parse(Presence) by account. parse(Presence) builds one
 * entry per app account by calling parse(AppStatus). mergePresences folds a newly parsed map into
 * the previous one.
 */
package com.sellerex.id.model

import com.sellerex.websocket.proxy.protocol.presence.AppStatus
import com.sellerex.websocket.proxy.protocol.presence.Presence
import kotlin.math.max
import com.sellerex.websocket.proxy.protocol.presence.AppStatusState

data class IdPresenceStatus(
    val sequenceNumber: Long,
    val _status: WithTimestamp<Status>?,
    val _username: WithTimestamp<String>?,
    val _progress: WithTimestamp<List<String>>?,
    val _score: WithTimestamp<Int>?,
    val _data: Map<String, WithTimestamp<String>>?,
) {
    val status: Status
        get() = _status?.value ?: Status.OFFLINE

    /**
     * Any status other than OFFLINE counts as online, including IN_OPEN_WORLD, and a missing
     * status reads as OFFLINE.
     */
    val online: Boolean
        get() = status != Status.OFFLINE

    val username: String?
        get() = _username?.value

    val progress: List<String>?
        get() = _progress?.value

    val score: Int?
        get() = _score?.value

    /**
     * Unlike the getters above, this value is computed once when the object is built and then
     * stored. It drops every timestamp from _data.
     */
    val data: Map<String, String>? = _data?.let { data ->
        data.mapValues { it.value.value }
    }

    enum class Status {
        OFFLINE,
        ONLINE,
        IN_OPEN_WORLD,
        IN_HUNTER_TRIALS,
        IN_HUNTER_ACADEMY,
        ;

        companion object {
            /**
             * APP_STATUS_UNKNOWN yields null, so no status field is set and the merge keeps the
             * other side's status. Any state not listed here maps to ONLINE.
             */
            fun parse(status: AppStatusState) =
                when (status) {
                    AppStatusState.APP_STATUS_UNKNOWN -> null
                    AppStatusState.APP_STATUS_OFFLINE -> OFFLINE
                    AppStatusState.APP_STATUS_IN_OPEN_WORLD -> IN_OPEN_WORLD
                    AppStatusState.APP_STATUS_IN_HUNTER_TRIALS -> IN_HUNTER_TRIALS
                    AppStatusState.APP_STATUS_IN_HUNTER_ACADEMY -> IN_HUNTER_ACADEMY
                    else -> ONLINE
                }
        }
    }

    data class WithTimestamp<T>(val value: T, val timestamp: Long)

    companion object {
        // On equal timestamps the second value wins.
        private fun <T> maxOrNull(a: WithTimestamp<T>?, b: WithTimestamp<T>?) = when {
            // A null side returns the other side, so the result is null only when both are null.
            // For example, a at timestamp 7 and b at 5 keeps a.
            a == null -> b
            b == null -> a
            else -> if (a.timestamp <= b.timestamp) b else a
        }

        /**
         * A key found in only one map keeps that map's entry. A key found in both keeps the newer
         * entry, so a null map leaves the other map unchanged.
         */
        private fun <K, V> mergeMapsWithTimestamps(aMap: Map<K, WithTimestamp<V>>?, bMap: Map<K, WithTimestamp<V>>?) = when {
            aMap == null -> bMap
            bMap == null -> aMap
            else ->
                (aMap.keys union bMap.keys)
                    .mapNotNull { key -> maxOrNull(aMap[key], bMap[key])?.let { key to it } }
                    .toMap()
        }

        /**
         * Each field is merged on its own, so the result can combine the status from a with data
         * from b. sequenceNumber takes the maximum and is not tied to any timestamp.
         */
        private fun mergePresenceStatuses(a: IdPresenceStatus?, b: IdPresenceStatus?): IdPresenceStatus? =
            when {
                (a == null) -> b
                (b == null) -> a
                else ->
                    IdPresenceStatus(
                        max(a.sequenceNumber, b.sequenceNumber),
                        maxOrNull(a._status, b._status),
                        maxOrNull(a._username, b._username),
                        maxOrNull(a._progress, b._progress),
                        maxOrNull(a._score, b._score),
                        mergeMapsWithTimestamps(a._data, b._data),
                    )
            }

        /**
         * A key missing from b keeps its previous status instead of being removed. When previous
         * is null, b is returned as is.
         */
        fun mergePresences(previous: Map<IdAppAccount, IdPresenceStatus>?, b: Map<IdAppAccount, IdPresenceStatus>) =
            when {
                previous == null -> b
                else ->
                    (previous.keys union b.keys)
                        .mapNotNull { key -> mergePresenceStatuses(previous[key], b[key])?.let { key to it } }
                        .toMap()
            }

        /**
         * Messages whose account is empty are dropped. When an account appears in several
         * messages, the entries are flattened in message order and toMap keeps the last one for a
         * repeated app account, with no timestamp merge.
         */
        fun parse(messages: List<Presence>): Map<AccountId, Map<IdAppAccount, IdPresenceStatus>> =
            messages
                .mapNotNull { parse(it) }
                .groupBy { (accountId, _) -> accountId }
                .mapValues { (_, presences) ->
                    presences
                        .flatMap { (_, presence) -> presence.entries }
                        .map { (appAccount, value) -> appAccount to value }
                        .toTypedArray()
                        .toMap()
                }

        /**
         * Returns null when the account is empty. A status is skipped when its application or
         * applicationAccount is empty, or when IdApp.parse gives null for it. For repeated app
         * accounts, the later one wins.
         */
        fun parse(message: Presence): Pair<AccountId, Map<IdAppAccount, IdPresenceStatus>>? =
            message.account
                .takeIf { it.isNotEmpty() }
                ?.let { account ->
                    AccountId(account) to
                        message.statusList
                            .mapNotNull { status: AppStatus ->
                                status.application
                                    .takeIf { it.isNotEmpty() }
                                    ?.let { application -> IdApp.parse(application) }
                                    ?.let { app ->
                                        status.applicationAccount.takeIf { it.isNotEmpty() }?.let { applicationAccount ->
                                            IdAppAccount(applicationAccount, app) to parse(status)
                                        }
                                    }
                            }
                            .toMap()
                }

        /**
         * This path always leaves username, progress and score null. In data, a repeated key keeps
         * its last entry.
         */
        fun parse(message: AppStatus): IdPresenceStatus {
            return IdPresenceStatus(
                sequenceNumber = message.sequenceNumber,
                _status = Status.parse(message.status)?.let { WithTimestamp(it, message.statusTimestamp) },
                _username = null,
                _progress = null,
                _score = null,
                _data = message.statusesList
                    .map { Pair(it.key, it.let { WithTimestamp(it.value, it.timestamp) }) }
                    .toTypedArray()
                    .toMap(),
            )
        }
    }
}
