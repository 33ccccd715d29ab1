package com.sellerex.id.api

import com.sellerex.id.model.IdFriends
import org.json.JSONArray

/**
 * Bound reference to [IdFriends.Companion.parse] for a `friends` array.
 */
class IdFriendsParserRef(private val companion: IdFriends.Companion) : Function1<JSONArray, IdFriends> {
    /**
     * Holds the companion instance so the parse call can be passed as a plain function value.
     */
    override fun invoke(p1: JSONArray): IdFriends = companion.parse(p1)
}
