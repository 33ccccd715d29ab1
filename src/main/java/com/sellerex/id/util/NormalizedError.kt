/*
 * Turns API failures, server exceptions and in-game error keys into localisation keys for an error
 * dialog's heading, description and button, and carries the result across Android parcels. Each
 * factory falls back to the generic keys when local assets have no heading for the requested key,
 * while ingameKey keeps the original value. Server errors use the fixed server keys instead, plus
 * an error_code replacement that holds the numeric code.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.api.ApiServerException

data class NormalizedError(val titleKey: String,
                                    val textKey: String,
                                    val buttonKey: String,
                                    val textReplacement: Pair<String, String>?,
                                    val ingameKey: String): KParcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The replacement pair is
     * rebuilt only when both halves were written non-null.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString().let { first ->
                source.readString().let { second -> if (first != null && second != null) Pair(first, second) else null }
            },
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(titleKey)
        writeString(textKey)
        writeString(buttonKey)
        // A null replacement is written as two null strings, so the reader stays aligned with the
        // following field.
        writeString(textReplacement?.first)
        writeString(textReplacement?.second)
        writeString(ingameKey)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NormalizedError> = object : Parcelable.Creator<NormalizedError> {
            override fun createFromParcel(source: Parcel): NormalizedError = NormalizedError(source)

            override fun newArray(size: Int): Array<NormalizedError?> = arrayOfNulls(size)
        }

        fun parse(error: String): NormalizedError {
            // Example: parse("  ") yields the api_error_generic keys with ingameKey "generic".
            // parse("foo") without a foo heading asset also uses the generic keys but keeps
            // ingameKey "foo".
            val normalizedError = error.takeIf { it.isNotBlank() } ?: "generic"
            val finalError: String
            finalError = if (SupercellId.sharedServices.localAssets.instantString("api_error_${normalizedError}_heading") != null)
                normalizedError
            else
                "generic"

            return NormalizedError(
                    "api_error_${finalError}_heading",
                    "api_error_${finalError}_description",
                    "api_error_${finalError}_btn",
                    null,
                    normalizedError
            )
        }

        // Could be an ingame key or a server error key (f.ex server_10003)
        fun fromIngameKey(ingameKey: String): NormalizedError {
            // Example: "server_10003" matches and gives responseCode "10003" with the server keys.
            // "server_" and "server_x" do not match, so they go through the asset lookup instead.
            val match = serverErrorIngameRegex.matches(ingameKey)
            if (match) {
                val responseCode = serverErrorIngameRegex.replace(ingameKey, "$1")
                return NormalizedError(
                        "api_error_server_heading",
                        "api_error_server_description",
                        "api_error_server_btn",
                        Pair("error_code", responseCode),
                        ingameKey
                )
            } else {
                val key = "api_error_${ingameKey}_heading"
                val localAssetsValue = SupercellId.sharedServices.localAssets.instantString(key)
                val finalKey = if (localAssetsValue != null) ingameKey else "generic"
                return NormalizedError(
                        "api_error_${finalKey}_heading",
                        "api_error_${finalKey}_description",
                        "api_error_${finalKey}_btn",
                        null,
                        ingameKey
                )
            }
        }

        /**
         * An ApiServerException maps to the server keys with its responseCode. An ApiError goes
         * through parse with its error string, and any other exception yields the generic keys.
         */
        fun from(exception: Exception): NormalizedError {
            return when {
                exception is ApiServerException -> {
                    NormalizedError(
                            "api_error_server_heading",
                            "api_error_server_description",
                            "api_error_server_btn",
                            Pair("error_code", "${exception.responseCode}"),
                            "server_${exception.responseCode}"
                    )
                }
                exception is ApiError -> {
                    parse(exception.error)
                }
                else -> parse("generic")
            }
        }

        /**
         * The pattern is anchored at both ends, so replacing with $1 leaves only the digits.
         */
        private val serverErrorIngameRegex = Regex("^server_([0-9]+)$")
    }
}
