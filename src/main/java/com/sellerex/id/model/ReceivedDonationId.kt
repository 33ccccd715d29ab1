package com.sellerex.id.model

import java.util.Date

/**
 * Donation id received for the player's install.
 *
 * @property id Donation id
 * @property timestamp Timestamp of the donation id, or null when it is not available.
 * */
data class ReceivedDonationId(val id: String, val timestamp: Date?)
