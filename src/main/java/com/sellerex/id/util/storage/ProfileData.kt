package com.sellerex.id.util.storage

import com.sellerex.id.model.IdProfile

sealed class ProfileData {

    data class FromServer(
        /** Profile sent by the server. */
        val fromServer: IdProfile,
        /** Profile explicitly changed by the client; takes precedence over [fromServer]. */
        val local: IdProfile? = null
    ) : ProfileData()

    data class FromPersistentStorage(
        /** Profile read from the persistent storage. */
        val fromPersistentStorage: IdProfile,
        /** Profile explicitly changed by the client; takes precedence over [fromPersistentStorage]. */
        val local: IdProfile? = null
    ) : ProfileData()

    /**
     * A locally changed profile always wins over the stored source until setLocal(null) clears it.
     */
    val profile: IdProfile
        get() = when (this) {
            is FromServer -> local ?: fromServer
            is FromPersistentStorage -> local ?: fromPersistentStorage
        }

    /**
     * Returns null for persisted data, so callers can tell whether the server has answered yet.
     */
    val profileFromServer: IdProfile?
        get() = (this as? FromServer)?.fromServer

    fun setLocal(profile: IdProfile?): ProfileData = when (this) {
        is FromServer -> copy(local = profile)
        is FromPersistentStorage -> copy(local = profile)
    }
}
