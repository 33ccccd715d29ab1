package com.sellerex.id.view

// Strips spaces and square brackets
internal fun CharSequence.replaceNumbers() = this.replace("""[ \[\]]""".toRegex(), "")
