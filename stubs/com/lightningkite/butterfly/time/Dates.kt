// Stand-in for com.lightningkite.butterfly.time (butterfly library): date formatting, ISO-8601
// strings and simple date arithmetic over java.util.Date.
package com.lightningkite.butterfly.time

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

enum class ClockPartSize { None, Short, Medium, Long, Full }

private fun ClockPartSize.style(): Int = when (this) {
    ClockPartSize.None, ClockPartSize.Short -> DateFormat.SHORT
    ClockPartSize.Medium -> DateFormat.MEDIUM
    ClockPartSize.Long -> DateFormat.LONG
    ClockPartSize.Full -> DateFormat.FULL
}

/** Localised text; a part sized None is left out. */
fun Date.format(dateStyle: ClockPartSize, timeStyle: ClockPartSize): String {
    val formatter = when {
        dateStyle == ClockPartSize.None && timeStyle == ClockPartSize.None -> return ""
        dateStyle == ClockPartSize.None -> DateFormat.getTimeInstance(timeStyle.style())
        timeStyle == ClockPartSize.None -> DateFormat.getDateInstance(dateStyle.style())
        else -> DateFormat.getDateTimeInstance(dateStyle.style(), timeStyle.style())
    }
    return formatter.format(this)
}

/** UTC, e.g. 2024-05-01T13:45:00.000Z */
fun Date.iso8601(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }
    .format(this)

/** yyyy-MM-dd */
fun DateAlone.iso8601(): String = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

/** The date shifted by [value] seconds. */
fun Date.addSecondOfMinute(value: Int): Date = Calendar.getInstance().let {
    it.time = this
    it.add(Calendar.SECOND, value)
    it.time
}

@JvmInline
value class TimeInterval(val milliseconds: Long)

val Int.days: TimeInterval get() = TimeInterval(this * 86_400_000L)

operator fun Date.minus(interval: TimeInterval): Date = Date(time - interval.milliseconds)
