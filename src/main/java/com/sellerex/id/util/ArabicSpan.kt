package com.sellerex.id.util

import android.text.style.RelativeSizeSpan

/**
 * Span that scales Arabic text up by a factor of 1.2.
 */
class ArabicSpan : RelativeSizeSpan(1.2f)
