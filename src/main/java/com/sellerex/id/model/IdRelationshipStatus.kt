/*
 * Represents a relationship status as Strangers, which carries nothing, or as one of three
 * Acquaintance cases, which carry a timestamp. parseJson and CREATOR both pick a case from a
 * RelationshipStatusKind name by taking its ordinal plus one, so that enum's order decides which
 * case a name gives. writeToParcel writes the kind name and then, only for Acquaintance, the epoch
 * milliseconds, and CREATOR reads them back in that order.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import relationship.RelationshipStatusKind

sealed class IdRelationshipStatus : KParcelable {

    object Strangers : IdRelationshipStatus()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        /**
         * first throws NoSuchElementException when no kind's clazz equals this runtime class, so
         * each subclass needs a matching kind.
         */
        dest.writeString(RelationshipStatusKind.values().first { it.clazz == this.javaClass }.name)
        if (this is Acquaintance) {
            dest.writeLong(timestamp.time)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdRelationshipStatus> = object : Parcelable.Creator<IdRelationshipStatus> {
            // Kinds are matched by position: Strangers, RequestSent, RequestReceived, Friends
            override fun createFromParcel(parcel: Parcel): IdRelationshipStatus = when (parcel.readString()?.let { RelationshipStatusKind.valueOf(it.toUpperCase(Locale.ENGLISH)) }?.let { it.ordinal + 1 } ?: -1) {
                // A null name becomes -1 and throws ParcelFormatException. An unknown name throws
                // IllegalArgumentException from valueOf, which is not caught here.
                1 -> Strangers
                2 -> Acquaintance.RequestSent(Date(parcel.readLong()))
                3 -> Acquaintance.RequestReceived(Date(parcel.readLong()))
                4 -> Acquaintance.Friends(Date(parcel.readLong()))
                -1 -> throw ParcelFormatException("Invalid parcel")
                else -> throw NoWhenBranchMatchedException()
            }

            override fun newArray(size: Int): Array<IdRelationshipStatus?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(JSONException::class)
        fun parseJson(jsonObject: JSONObject): IdRelationshipStatus {
            // Only an Int or Long counts as a timestamp. A missing, null, fractional or string
            // value leaves timestamp null.
            val timestamp = jsonObject
                    .opt("timestamp")
                    .takeIf { it != null && it != JSONObject.NULL }
                    ?.let {
                        when (it) {
                            is Int -> it.toLong()
                            is Long -> it
                            else -> null
                        }
                    }
                    ?.let { Date(it) }

            return when ((try { RelationshipStatusKind.valueOf(jsonObject.getString("status").toUpperCase(Locale.ENGLISH)) } catch (e: IllegalArgumentException) { throw JSONException("Invalid JSON") }).ordinal + 1) {
                // Strangers ignores timestamp. The Acquaintance cases throw JSONException without
                // one, as does a missing or unknown status above.
                1 -> Strangers
                2 -> Acquaintance.RequestSent(timestamp ?: throw JSONException("Invalid JSON"))
                3 -> Acquaintance.RequestReceived(timestamp ?: throw JSONException("Invalid JSON"))
                4 -> Acquaintance.Friends(timestamp ?: throw JSONException("Invalid JSON"))
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    sealed class Acquaintance(val timestamp: Date) : IdRelationshipStatus() {
        class RequestSent(timestamp: Date) : Acquaintance(timestamp)
        class RequestReceived(timestamp: Date) : Acquaintance(timestamp)
        class Friends(timestamp: Date) : Acquaintance(timestamp)
    }
}
