/*
 * Tells the delegate that loading profile info failed, unless the social API's bearer has changed
 * since the request, as ProfileInfoHandler also checks.
 */
package com.sellerex.id

import com.sellerex.id.api.BearerProvider

internal class ProfileInfoErrorHandler(private val expectedBearer: BearerProvider?) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        val currentBearer = SupercellId.sharedServices.socialApi.bearer
        if (expectedBearer == currentBearer) {
            SupercellId.delegate?.profileInfoFailed()
        }
    }
}
