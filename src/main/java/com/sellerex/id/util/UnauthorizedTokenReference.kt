/*
 * Function wrapper passing an unauthorized token to IdServices.
 */
package com.sellerex.id.util

internal class UnauthorizedTokenReference(private val services: IdServices) : Function1<String, Unit> {
    override fun invoke(token: String) {
        services.onUnauthorizedScidToken(token)
    }
}
