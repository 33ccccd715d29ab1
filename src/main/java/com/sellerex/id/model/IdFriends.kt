/*
 * Splits a JSON array of social records into friends, sent invitations and received invitations.
 * IdSocialAccount.parse classifies each element: Scid entries become IdFriendInfo and are later
 * filtered by relationship type, while AppAccount entries become IdFriendRequestSentToAppAccount.
 * Entries that throw JSON or parse errors are logged and skipped. strangers is always empty, so
 * Scid entries with any other relationship end up in no list.
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONException
import java.text.ParseException
import resources.AppUtils

data class IdFriends(
    val friends: List<IdFriendInfo>,
    val sentInvites: List<IdFriendInfo>,
    val sentInvitesToAppAccount: List<IdFriendRequestSentToAppAccount>,
    val receivedInvites: List<IdFriendInfo>,
    val strangers: List<IdFriendInfo>
) {
    companion object
    {
        fun parse(data: JSONArray): IdFriends
        {
            val listAllFriends = mutableListOf<IdFriendInfo>()
            val listSentInviteApps = mutableListOf<IdFriendRequestSentToAppAccount>()

            for (i in 0 until data.length()) {
                try {
                    // Elements that are not JSON objects give null here and are skipped without
                    // logging.
                    data.optJSONObject(i)
                        ?.let { objectId->
                            when (IdSocialAccount.parse(objectId)) {
                                is IdSocialAccount.Scid -> listAllFriends.add(IdFriendInfo(objectId))
                                is IdSocialAccount.AppAccount -> listSentInviteApps.add(IdFriendRequestSentToAppAccount(objectId))
                            }
                        }

                } catch (ex: JSONException) {
                    AppUtils.log("IdFriends", "JSON Parse error " + ex.localizedMessage)
                } catch (ex: ParseException) {
                    AppUtils.log("IdFriends", "JSON Parse error " + ex.localizedMessage)
                }
            }

            // The three filters keep input order and read the same parsed list.
            val friends = listAllFriends.filter {
                it.relationship is IdRelationshipStatus.Acquaintance.Friends
            }
            val sentInvites = listAllFriends.filter {
                it.relationship is IdRelationshipStatus.Acquaintance.RequestSent
            }
            val receivedInvites = listAllFriends.filter {
                it.relationship is IdRelationshipStatus.Acquaintance.RequestReceived
            }
            val strangers = listOf<IdFriendInfo>()

            return IdFriends(friends, sentInvites, listSentInviteApps, receivedInvites, strangers)
        }
    }

    /**
     * Users that are friends or we have sent invites to (both app
     * accounts and to scids).
     */
    val alreadyFriendsOrSent: Set<IdSocialAccount> by lazy {
        (sentInvitesToAppAccount
            .map {
                IdSocialAccount.AppAccount(it.account)
            } + (sentInvites + friends).map {
            IdSocialAccount.Scid(it.account)
        }).toSet()
    }
}
