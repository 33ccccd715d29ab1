/*
 * Pairs an IdProfile with a list of warning strings as one response value.
 */
package com.sellerex.id.model

data class IdSetProfileResponse(val profile: IdProfile, val warnings: List<String>)
