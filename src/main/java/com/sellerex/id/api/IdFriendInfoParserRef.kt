package com.sellerex.id.api

import com.sellerex.id.model.IdFriendInfo
import org.json.JSONArray

/**
 * Bound reference to [IdFriendInfo.Companion.parse], which turns an array into a list of friend infos.
 */
class IdFriendInfoParserRef(private val companion: IdFriendInfo.Companion) : Function1<JSONArray,
    List<IdFriendInfo>> {
    /**
     * The list comes straight from the companion parser; an empty array's result depends on that
     * parser.
     */
    override fun invoke(p1: JSONArray): List<IdFriendInfo> = companion.parse(p1)
}
