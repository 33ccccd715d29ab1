/*
 * Picks a default phone region and parses, validates and formats phone numbers with
 * libphonenumber. The allowed regions are a remote configuration list of SMS regions intersected
 * with the regions libphonenumber supports. currentRegion and hasSupportedRegionCode both go
 * through getRegions, so when that configuration is absent they return null and false. Parsing
 * helpers return null instead of throwing, and most other helpers take the resulting PhoneNumber.
 */
package com.sellerex.id.util

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.google.i18n.phonenumbers.PhoneNumberUtil as PhoneNumberKit
import com.sellerex.id.SupercellId
import java.util.Locale

internal object PhoneNumberUtil {
    fun currentRegion(context: Context?): String? {
        val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
        val simCountryIso = telephonyManager?.simCountryIso

        // A null SIM country, for example from a null context or no telephony service, returns
        // null without trying the device locale.
        if (simCountryIso != null) {
            val countryISO = simCountryIso.toUpperCase(Locale.ENGLISH)

            // Looking for non-empty ISO code from sim card.
            if (countryISO.isNotEmpty()) {
                // A non-empty SIM country that is not in getRegions yields null, and the locale is
                // not tried. For example, SIM "us" becomes "US" and is returned only if "US" is
                // allowed.
                return getRegions().firstOrNull { it == countryISO }
            }

            // Empty sim country ISO, find matching default country code
            val country = Locale.getDefault().country
    
            return getRegions().firstOrNull { it == country }
        }

        return null
    }

    fun formatEAN(number: PhoneNumber): String {
        return PhoneNumberKit.getInstance().format(number, PhoneNumberKit.PhoneNumberFormat.E164)
    }

    fun formatPhoneNumber(number: String): String {
        val prefix = "\u202a"
        val suffix = "\u202c"

        return try {
            // "ZZ" is the unknown region, so only input with a leading + and country code parses;
            // anything else is caught and returned unchanged.
            val parsedNumber = PhoneNumberKit.getInstance().parse(number, "ZZ")

            // Wrap the formatted phone number in \u202a and \u202c directional marks.
            prefix + PhoneNumberKit.getInstance().format(parsedNumber, PhoneNumberKit.PhoneNumberFormat.INTERNATIONAL) + suffix
        } catch (exception: NumberParseException) {
            number
        }
    }

    fun formatPhoneNumberWithoutCountryCode(phoneNumber: PhoneNumber?): String {
        if (phoneNumber == null) {
            return ""
        }

        val formattedWithCountryCode = PhoneNumberKit.getInstance().format(phoneNumber, PhoneNumberKit.PhoneNumberFormat.INTERNATIONAL)

        // For country code 44, "+44 20 1234 5678" becomes "20 1234 5678".
        return formattedWithCountryCode.removePrefix("+${phoneNumber.countryCode} ")
    }

    fun getRegionCode(phoneNumber: PhoneNumber?): String? {
        if (phoneNumber == null) {
            return null
        }

        return PhoneNumberKit.getInstance().getRegionCodeForNumber(phoneNumber)
    }

    fun getRegions(): List<String> {
        val remoteConfigRegions = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SMS_REGIONS)
            ?: return emptyList()

        // Return intersection between regions libphonenumber supports and regions that we support.
        return PhoneNumberKit.getInstance().supportedRegions.intersect(remoteConfigRegions).toList()
    }

    fun hasSupportedRegionCode(phoneNumber: PhoneNumber?): Boolean {
        val regionCode = getRegionCode(phoneNumber)

        return regionCode != null && getRegions().any { it == regionCode }
    }

    fun isValidNumber(phoneNumber: PhoneNumber?): Boolean {
        if (phoneNumber == null) {
            return false
        }

        return PhoneNumberKit.getInstance().isValidNumber(phoneNumber)
    }

    fun parsePhoneNumber(phoneNumber: String, regionCode: String): PhoneNumber? {
        return try {
            // Keeps the typed input on the result; any parse failure gives null.
            PhoneNumberKit.getInstance().parseAndKeepRawInput(phoneNumber, regionCode)
        } catch (exception: NumberParseException) {
            null
        }
    }

    fun shouldSendToBackendWhenNotValid(phoneNumber: PhoneNumber): Boolean {
        // True once the national significant number has four or more digits.
        return PhoneNumberKit.getInstance().getNationalSignificantNumber(phoneNumber).count() > 3
    }
}
