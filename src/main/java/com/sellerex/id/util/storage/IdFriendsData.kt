/*
 * Holds a friend list plus a flag marking whether it came from a reset.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.IdFriend

internal data class IdFriendsData(val friends: List<IdFriend>,
                                  val initial: Boolean)
