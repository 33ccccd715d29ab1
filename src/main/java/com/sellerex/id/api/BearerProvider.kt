/*
 * Supplies the bearer token for a request as a Deferred, so callers can await it whether it is
 * already known or still being fetched. The fixed-value variants return deferreds that are already
 * completed. The session variant asks the shared security API for a token based on the scid token.
 * The companion factories choose a variant when the token may be missing.
 */
package com.sellerex.id.api

import com.sellerex.id.SupercellId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

interface BearerProvider {

    fun getBearer(): Deferred<String?>

    object NoBearer : BearerProvider {
        override fun getBearer(): Deferred<String?> = CompletableDeferred(null)
    }

    object FailAlways : BearerProvider {
        override fun getBearer(): Deferred<String?> =
            CompletableDeferred<String?>().apply {
                completeExceptionally(IllegalArgumentException("Request not allowed without bearer"))
            }
    }

    data class GameAccountToken(val gameAccountToken: String) : BearerProvider {
        override fun getBearer(): Deferred<String?> = CompletableDeferred(gameAccountToken)
    }

    data class SessionToken(val scidToken: String) : BearerProvider {
        override fun getBearer(): Deferred<String?> =
            SupercellId.sharedServices.securityApi.getSessionToken(scidToken)
    }

    companion object {

        /**
         * A null or empty token gives NoBearer when allowEmpty is true and FailAlways otherwise.
         * Any non-empty token is wrapped as is.
         */
        fun gameAccountToken(gameAccountToken: String?, allowEmpty: Boolean = false): BearerProvider = when {
            allowEmpty || !gameAccountToken.isNullOrEmpty() -> when {
                gameAccountToken.isNullOrEmpty() -> NoBearer
                else -> GameAccountToken(gameAccountToken)
            }
            else -> FailAlways
        }

        fun sessionToken(scidToken: String?): BearerProvider = when {
            scidToken.isNullOrEmpty() -> FailAlways
            else -> SessionToken(scidToken)
        }
    }
}
