/*
 * Turns an id string of the form "high-lowhex[-rest]" into a "#SC-" code. It packs a masked 8-bit
 * high part and a masked 32-bit low part into one number, then writes that number in base 14.
 */
package com.sellerex.id.util

internal object HashTagCodeGenerator {
    private const val maxLength = 12
    /**
     * A 14-symbol digit alphabet, indexed by the base-14 digit value. Its length must match
     * `conversionLength`.
     */
    private const val conversionChars: String = "0289PYLQGRJCUV"
    private const val conversionLength: Int = 14

    private const val maxLowValueSize = 0xFFFFFFFFL
    private const val maxHighValueSize = 0xFF
    private const val lowValueBitShiftCount = 8

    private fun convert(value: Long): String {
        var number = value
        val sb = StringBuffer(maxLength)
        sb.append("#SC-")

        // Digits are written least significant first. The largest packed value is about 2^40,
        // which is below 14^12, so the 12-digit limit never cuts a value short.
        for (i in (maxLength-1) downTo 0) {
            val digit = (number % conversionLength).toInt()
            sb.append(conversionChars[digit])
            number /= (conversionLength)

            if (number == 0L) {
                break
            }
        }

        return sb.toString()
    }

    fun toCode(supercellId: String): String? {
        // With limit 3, anything after the second dash stays in the third part and is ignored. A
        // missing or unparsable first or second part returns null.
        val parts = supercellId.split('-', limit = 3)
        val scidHighValue = parts.getOrNull(0)
                ?.toIntOrNull()
                ?.and(maxHighValueSize)
                ?: return null

        val scidLowValue = parts.getOrNull(1)
                ?.toLongOrNull(16)
                ?.and(maxLowValueSize)
                ?: return null

        // Example: "1-a" gives (10 shl 8) + 1 = 2561. In base 14 that yields digits 13, 0, 13, so
        // the code is "#SC-V0V". The masks keep both parts non-negative, so every digit index
        // stays in range.
        return convert((scidLowValue shl lowValueBitShiftCount) + scidHighValue)
    }
}
