// Stand-in for com.lightningkite.butterfly.time.DateAlone / TimeAlone (butterfly library):
// calendar dates and times of day without a zone, resolved in the device's default zone.
package com.lightningkite.butterfly.time

import java.util.Calendar
import java.util.Date

/** [month] is 1-based (1 = January), [day] is the day of the month. */
data class DateAlone(val year: Int, val month: Int, val day: Int) {
    /** A point in time in the default zone; [toDate] gives the java.util.Date. */
    class DateTime(private val millis: Long) {
        fun toDate(): Date = Date(millis)
    }

    fun toDateTimeAtStartOfDay(): DateTime = DateTime((this dateFrom TimeAlone.min).time)
    fun toDateTimeAtEndOfDay(): DateTime = DateTime((this dateFrom TimeAlone.max).time + 999)
}

data class TimeAlone(val hour: Int, val minute: Int, val second: Int) {
    companion object {
        val midnight = TimeAlone(0, 0, 0)
        val min = TimeAlone(0, 0, 0)
        val max = TimeAlone(23, 59, 59)
    }
}

infix fun DateAlone.dateFrom(time: TimeAlone): Date = Calendar.getInstance().apply {
    clear()
    set(year, month - 1, day, time.hour, time.minute, time.second)
}.time

