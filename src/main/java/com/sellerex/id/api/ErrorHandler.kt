/*
 * Only an unauthorized-token error on a session-token bearer is passed to the shared services,
 * with the scid token and the exception's bearer. All other errors are ignored.
 */
package com.sellerex.id.api

import com.sellerex.id.SupercellId

internal class ErrorHandler(val bearer: BearerProvider) : (Exception) -> Unit {

    override operator fun invoke(error: Exception) {
        if (error is UnauthorizedTokenException &&
            bearer is BearerProvider.SessionToken
        ) {
            SupercellId.sharedServices.onUnauthorizedSessionToken(bearer.scidToken, error.bearer)
        }
    }
}
