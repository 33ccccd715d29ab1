/*
 * Reads an older JSON presence form and converts it to the map form of IdPresenceStatus: a single
 * entry keyed by an app account named "dummy", whose IdApp pairs system with the configured
 * environment. The status is set to ONLINE, stamped with the time the object was built.
 */
package com.sellerex.id.model

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdPresenceStatus.WithTimestamp
import org.json.JSONObject

data class IdPresenceStatusOld(
        val system: String,
        val username: String?,
        val timestamp: Long = System.currentTimeMillis(),
) {
    /**
     * getString throws if system is absent. A JSON null or non-string username becomes null.
     */
    constructor(jsonObject: JSONObject) : this(
            system = jsonObject.getString("system"),
            username = jsonObject.opt("username").takeIf { it != JSONObject.NULL } as? String,
    )

    /**
     * This map is built eagerly at construction, reading the shared configuration at that moment.
     * sequenceNumber 0 means any merge keeps the other side's number.
     */
    val asIdPresenceStatus: Map<IdAppAccount, IdPresenceStatus> = mapOf(
        Pair(
                IdAppAccount(
                        "dummy",
                        IdApp(
                                system,
                                SupercellId.sharedServices.configuration.environment,
                        ),
                ),
                IdPresenceStatus(
                        sequenceNumber = 0,
                        _status =
                        WithTimestamp(
                                value = IdPresenceStatus.Status.ONLINE,
                                timestamp = timestamp,
                        ),
                        _username = username?.run { WithTimestamp(this, timestamp) },
                        _progress = null,
                        _score = null,
                        _data = null,
                )
        )
    )
}
