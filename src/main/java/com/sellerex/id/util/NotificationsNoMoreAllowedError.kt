/*
 * An exception with no message or cause; only its type identifies it.
 */
package com.sellerex.id.util

class NotificationsNoMoreAllowedError : Exception()
