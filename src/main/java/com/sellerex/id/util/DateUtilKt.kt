/*
 * Millisecond durations for time units; months count as 30 days and years as 365.
 */
package com.sellerex.id.util

const val SECOND_MILLIS = 1000L
const val MINUTE_MILLIS = 1000L * 60
const val HOUR_MILLIS = MINUTE_MILLIS * 60
const val DAY_MILLIS = HOUR_MILLIS * 24
const val WEEK_MILLIS = DAY_MILLIS * 7
const val MONTH_MILLIS = DAY_MILLIS * 30
const val YEAR_MILLIS = DAY_MILLIS * 365
