/*
 * Each constant carries in clazz the Java class of one IdRelationshipStatus subtype. Ordinals run
 * from 0 for STRANGERS to 3 for FRIENDS.
 */
package relationship

import com.sellerex.id.model.IdRelationshipStatus

/**
 * The kinds of IdRelationshipStatus, in the order its parsers number them; the names are the
 * upper-cased status strings of the API.
 */
enum class RelationshipStatusKind(val clazz: Class<*>) {
    STRANGERS(IdRelationshipStatus.Strangers::class.java),
    REQUEST_SENT(IdRelationshipStatus.Acquaintance.RequestSent::class.java),
    REQUEST_RECEIVED(IdRelationshipStatus.Acquaintance.RequestReceived::class.java),
    FRIENDS(IdRelationshipStatus.Acquaintance.Friends::class.java)
}
