/*
 * Hashes the bytes with MD5 and returns the digest as lowercase hex, two characters per byte.
 */
@file:JvmName("LocalAssetsKt")

package com.sellerex.id.ui.remoteassets

import java.security.MessageDigest

fun ByteArray.md5(): String {
  val md5Bytes = MessageDigest.getInstance("MD5").digest(this)
  return md5Bytes.fold(StringBuilder()) { builder, byte ->
    builder.append(String.format("%02x", byte))
  }.toString()
}
