package com.sellerex.id.view

// Strips spaces and square brackets
private fun CharSequence.replaceNumbers() = this.replace("""[ \[\]]""".toRegex(), "")
