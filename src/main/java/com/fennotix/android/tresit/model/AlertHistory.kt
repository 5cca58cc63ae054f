/*
 * Describes one alert raised at a school and offers ready-made sort and filter options for lists
 * of alert history entries. Each ApiSort pairs a query-string fragment with a comparator, and each
 * ApiFilter pairs a fragment with a predicate. Comparators keyed by initiator, canceller, alert
 * type or school look up the referenced record's name in the MockDatabase passed in. Date and
 * reason sorts compare the entry's own fields and need no lookup.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.time.DateAlone
import com.lightningkite.butterfly.time.TimeAlone
import com.lightningkite.butterfly.time.dateFrom
import com.lightningkite.butterfly.time.iso8601
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.api.MockDatabase
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

data class AlertHistory(
        override var id: Id = NO_ID,
        val school: Id,
        val name: Id? = null,
        val created: Date,
        val cancelled: Date? = null,
        val initiator: Id? = null,
        val canceller: Id? = null,
        @JsonProperty("last_police_status") val lastPoliceStatus: PoliceStatus = PoliceStatus.NotNotified,
        val scoped: Boolean = false,
        val silent: Boolean = false,
        val internal: Boolean = false,
        @JsonProperty("pending_approval") val pendingApproval: Boolean = false,
        @JsonProperty("requires_admin_approval") val requiresAdminApproval: Boolean = false,
        @JsonProperty("cancel_reason") val cancelReason: String = ""
) : Codable, HasId {

    /**
     * Each sort comes in a pair that differs only by a leading minus in the fragment and by the
     * order of the compared values.
     */
    companion object {

        // Entries whose referenced name can't be resolved are placed after the others.
        val initiatorSort = ApiSort<AlertHistory>("sort=initiator", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator if (o2.initiator?.let { db.users.objects[it]?.name } == null) 0 else 1
                // The left entry is checked first; two unresolved initiators compare equal, and an
                // unresolved one otherwise sorts after a resolved one.
                val name2 = o2.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                // String.compareTo is case-sensitive, so "Zed" sorts before "amy".
                name1.compareTo(name2)
            }
        })

        /**
         * The null handling matches initiatorSort, so unresolved initiators also fall last when
         * sorting downward; only resolved names are reversed.
         */
        val initiatorDownSort = ApiSort<AlertHistory>("sort=-initiator", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator if (o2.initiator?.let { db.users.objects[it]?.name } == null) 0 else 1
                val name2 = o2.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                // Swapping the operands reverses the order without reversing where unresolved
                // entries go.
                name2.compareTo(name1)
            }
        })
        /**
         * This sort reads only the entry's own field, so it takes a plain Comparator rather than a
         * database-dependent one.
         */
        val createdSort = ApiSort<AlertHistory>("sort=created", Comparator { o1, o2 ->
            o1.created.compareTo(o2.created)
        })
        val createdDownSort = ApiSort<AlertHistory>("sort=-created", Comparator { o1, o2 ->
            o2.created.compareTo(o1.created)
        })

        val cancellerSort = ApiSort<AlertHistory>("sort=canceller", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator 1
                val name2 = o2.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                name1.compareTo(name2)
            }
        })

        val cancellerDownSort = ApiSort<AlertHistory>("sort=-canceller", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator 1
                val name2 = o2.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                name2.compareTo(name1)
            }
        })

        /**
         * Here the name field holds an alert type id, which is resolved through db.alertTypes.
         */
        val alertSort = ApiSort<AlertHistory>("sort=name", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.name?.let { db.alertTypes.objects[it]?.name } ?: return@Comparator 1
                val name2 = o2.name?.let { db.alertTypes.objects[it]?.name } ?: return@Comparator -1
                name1.compareTo(name2)
            }
        })

        val alertDownSort = ApiSort<AlertHistory>("sort=-name", { db ->
            Comparator { o1, o2 ->
                val name1 = o1.name?.let { db.alertTypes.objects[it]?.name } ?: return@Comparator 1
                val name2 = o2.name?.let { db.alertTypes.objects[it]?.name } ?: return@Comparator -1
                name2.compareTo(name1)
            }
        })

        val siteSort = ApiSort<AlertHistory>("sort=school", { db ->
            Comparator { o1, o2 ->
                val name1 = db.schools.objects[o1.school]?.name ?: return@Comparator 1
                val name2 = db.schools.objects[o2.school]?.name ?: return@Comparator -1
                name1.compareTo(name2)
            }
        })

        val siteDownSort = ApiSort<AlertHistory>("sort=-school", { db ->
            Comparator { o1, o2 ->
                val name1 = db.schools.objects[o1.school]?.name ?: return@Comparator 1
                val name2 = db.schools.objects[o2.school]?.name ?: return@Comparator -1
                name2.compareTo(name1)
            }
        })

        /**
         * An uncancelled entry returns 1 when it is on the left, which pushes still-active alerts
         * after cancelled ones.
         */
        val cancelledSort = ApiSort<AlertHistory>("sort=cancelled", Comparator { o1, o2 ->
            val c1 = o1.cancelled
            val c2 = o2.cancelled
            if (c1 == null) return@Comparator 1
            if (c2 == null) return@Comparator -1
            c1.compareTo(c2)
        })

        val cancelledDownSort = ApiSort<AlertHistory>("sort=-cancelled", Comparator { o1, o2 ->
            val c1 = o1.cancelled
            val c2 = o2.cancelled
            // Nulls are handled before the reversal, so active alerts stay last in the downward
            // order too.
            if (c1 == null) return@Comparator 1
            if (c2 == null) return@Comparator -1
            c2.compareTo(c1)
        })

        /**
         * cancelReason defaults to an empty string, which sorts before any non-empty reason.
         */
        val cancelReasonSort = ApiSort<AlertHistory>("sort=cancel_reason", Comparator { o1, o2 ->
            val c1 = o1.cancelReason
            val c2 = o2.cancelReason
            c1.compareTo(c2)
        })

        val cancelReasonDownSort = ApiSort<AlertHistory>("sort=-cancel_reason", Comparator { o1, o2 ->
            val c1 = o1.cancelReason
            val c2 = o2.cancelReason
            c2.compareTo(c1)
        })

        /**
         * Ids are joined with commas, so ids a and b give "schools=a,b". An empty list matches
         * every entry.
         */
        fun schoolIn(schools: List<Id>) = ApiFilter<AlertHistory>("schools=${schools.joinToString(",")}") { schools.isEmpty() || it.school in schools }
        /**
         * The local predicate accepts every entry. Only the percent-encoded query fragment carries
         * the search text.
         */
        fun textSearch(query: String) = ApiFilter<AlertHistory>(
                "query=${query.percentEncoded()}",
                { db: MockDatabase, hist: AlertHistory -> true }
        )

        /**
         * Keeps entries created strictly after midnight at the start of the given date, so an
         * alert raised exactly at midnight is excluded.
         */
        fun startDateFilter(date: DateAlone) = ApiFilter<AlertHistory>("created=${date.iso8601()}") { it.created.after(date.dateFrom(TimeAlone.midnight)) }
        /**
         * Entries that are still active always pass. Cancelled ones pass only if they were
         * cancelled strictly after midnight on the given date.
         */
        fun endDateFilter(date: DateAlone) = ApiFilter<AlertHistory>("cancelled=${date.iso8601()}") { it.cancelled == null || it.cancelled!!.after(date.dateFrom(TimeAlone.midnight)) }
    }
}
