/*
 * Combines an IdSystem with an optional IdConnectedSystem and exposes their values through
 * delegating getters. System-level values such as name and links come from system. Player values
 * such as username, progress and score are null whenever connectedSystem is null. Instances are
 * passed as Parcelable, writing the two parts in a fixed order that the Parcel constructor reads
 * back.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.KParcelable

data class IdGame(
        val system: IdSystem,
        val connectedSystem: IdConnectedSystem?
) : KParcelable {

    val analyticsName: String
        get() = system.analyticsName
    val comparableName: String
        get() = system.comparableName
    val deepLink: String?
        get() = system.deepLink
    val appStoreLink: String?
        get() = system.appStoreLink
    val seasonPassDeepLink: String?
        get() = system.seasonPassDeepLink
    val season: IdSeason?
        get() = system.season
    val isConnected: Boolean
        get() = connectedSystem != null
    // A new game stays "new" until it is connected or already listed as seen in the client state
    val isNew: Boolean
        get() {
            // The client state is read from the shared services on every access, so isNew can
            // change between calls without this object changing.
            val state = SupercellId.sharedServices.clientState.state
            if (!system.isNew) return false
            if (connectedSystem != null) return false
            // A null seenNewGames counts as not seen, because contains then yields null and null
            // != true.
            return state == null || state.seenNewGames?.contains(name) != true
        }
    val name: String
        get() = system.name
    val username: String?
        get() = connectedSystem?.username
    val progress: List<String>?
        get() = connectedSystem?.progress
    val score: Int?
        get() = connectedSystem?.score
    val seasonPassActive: Boolean?
        get() = connectedSystem?.seasonPassActive

    /**
     * Parcel data is read back in sequence, so this write order (system, then connectedSystem)
     * must match the read order in the Parcel constructor below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(system, flags)
        dest.writeParcelable(connectedSystem, flags)
    }

    /**
     * system is force-unwrapped because writeToParcel writes a non-null system; connectedSystem
     * may come back null.
     */
    constructor(parcel: Parcel) : this(
            system = parcel.readParcelable(IdSystem::class.java.classLoader)!!,
            connectedSystem = parcel.readParcelable(IdConnectedSystem::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdGame> = object : Parcelable.Creator<IdGame> {
            override fun createFromParcel(source: Parcel): IdGame = IdGame(source)

            override fun newArray(size: Int): Array<IdGame?> = arrayOfNulls(size)
        }
    }
}
