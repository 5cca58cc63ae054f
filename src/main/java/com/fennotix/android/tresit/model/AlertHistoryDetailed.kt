/*
 * Describes one alert-history record as decoded from JSON, with snake_case keys mapped by
 * @JsonProperty, and the ways a list of such records can be sorted and filtered. Each companion
 * value pairs a query-string fragment for the server with a local comparator or predicate that
 * orders or screens records in memory. Some comparators resolve user or school ids to names
 * through the db passed to them, while others read only fields of the record. The filter builders
 * take their arguments when called and capture them in both the fragment and the predicate.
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
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Comparator
import java.util.Date

/**
 * Only school and created lack defaults, so JSON missing either cannot build a record. The id
 * defaults to NO_ID. A null cancelled date marks an alert that has not been cancelled.
 */
data class AlertHistoryDetailed(
    override var id: Long = NO_ID,
    val school: Long,
    val name: Long? = null,
    val created: Date,
    val cancelled: Date? = null,
    val initiator: Long? = null,
    val canceller: Long? = null,
    @JsonProperty("last_police_status")
    val lastPoliceStatus: PoliceStatus = PoliceStatus.NotNotified,
    val scoped: Boolean = false,
    val silent: Boolean = false,
    val internal: Boolean = false,
    @JsonProperty("pending_approval")
    val pendingApproval: Boolean = false,
    @JsonProperty("requires_admin_approval")
    val requiresAdminApproval: Boolean = false,
    @JsonProperty("cancel_reason")
    val cancelReason: String = "",
    @JsonProperty("alert_type_name")
    val alertTypeName: String? = null,
    @JsonProperty("alert_type_icon")
    val alertTypeIcon: String? = null,
    @JsonProperty("site_name")
    val siteName: String? = null,
    @JsonProperty("initiator_first_name")
    val initiatorFirstName: String? = null,
    @JsonProperty("canceller_first_name")
    val cancellerFirstName: String? = null,
    @JsonProperty("initiator_last_name")
    val initiatorLastName: String? = null,
    @JsonProperty("canceller_last_name")
    val cancellerLastName: String? = null,
    @JsonProperty("child_alert_history_count")
    val childAlertHistoryCount: Int = 0
) : Codable, HasId {
    companion object {
        /**
         * Initiator ids are turned into names through db.users.objects. A record whose id is null
         * or not found there has no name and sorts after every named record.
         */
        val initiatorSort = ApiSort<AlertHistoryDetailed>("sort=initiator") { db ->
            Comparator { label1, label2 ->
                val name1 = label1.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator if (label2.initiator?.let { db.users.objects[it]?.name } == null) 0 else 1
                // Two unnamed items compare equal; an unnamed first item sorts after a named one.
                val name2 = label2.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                // Both names were found, so plain String order applies, which is case-sensitive.
                name1.compareTo(name2)
            }
        }
        /**
         * Records without a resolvable initiator name stay last here too, because only the final
         * comparison is swapped. For example, names "Ann" and "Bob" give Bob before Ann, and both
         * come before an unnamed record.
         */
        val initiatorDownSort = ApiSort<AlertHistoryDetailed>("sort=-initiator") { db ->
            Comparator { label1, label2 ->
                val name1 = label1.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator if (label2.initiator?.let { db.users.objects[it]?.name } == null) 0 else 1
                val name2 = label2.initiator?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                name2.compareTo(name1)
            }
        }
        val createdSort = ApiSort<AlertHistoryDetailed>("sort=created") { label1, label2 ->
            label1.created.compareTo(label2.created)
        }
        val createdDownSort = ApiSort<AlertHistoryDetailed>("sort=-created") { label1, label2 ->
            label2.created.compareTo(label1.created)
        }
        /**
         * Canceller ids are resolved the same way. The result is 1 whenever the first record has
         * no name, without checking whether the second has one.
         */
        val cancellerSort = ApiSort<AlertHistoryDetailed>("sort=canceller") { db ->
            Comparator { label1, label2 ->
                val name1 = label1.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator 1
                val name2 = label2.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                name1.compareTo(name2)
            }
        }
        val cancellerDownSort = ApiSort<AlertHistoryDetailed>("sort=-canceller") { db ->
            Comparator { label1, label2 ->
                val name1 = label1.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator 1
                val name2 = label2.canceller?.let { db.users.objects[it]?.name } ?: return@Comparator -1
                name2.compareTo(name1)
            }
        }
        /**
         * Reads alertTypeName straight from the record, so no db lookup is needed. The label is
         * return@ApiSort because this lambda is the comparator itself.
         */
        val alertSort = ApiSort<AlertHistoryDetailed>("sort=name") { label1, label2 ->
            val name1 = label1.alertTypeName ?: return@ApiSort 1
            val name2 = label2.alertTypeName ?: return@ApiSort -1
            name1.compareTo(name2)
        }
        val alertDownSort = ApiSort<AlertHistoryDetailed>("sort=-name") { label1, label2 ->
            val name1 = label1.alertTypeName ?: return@ApiSort 1
            val name2 = label2.alertTypeName ?: return@ApiSort -1
            name2.compareTo(name1)
        }
        /**
         * The server key is "school", but the local order uses the name found in
         * db.schools.objects for the record's school id. Unknown ids yield 1 or -1 before any
         * names are compared.
         */
        val siteSort = ApiSort<AlertHistoryDetailed>("sort=school") { db ->
            Comparator { label1, label2 ->
                val name1 = db.schools.objects[label1.school]?.name ?: return@Comparator 1
                val name2 = db.schools.objects[label2.school]?.name ?: return@Comparator -1
                name1.compareTo(name2)
            }
        }
        val siteDownSort = ApiSort<AlertHistoryDetailed>("sort=-school") { db ->
            Comparator { label1, label2 ->
                val name1 = db.schools.objects[label1.school]?.name ?: return@Comparator 1
                val name2 = db.schools.objects[label2.school]?.name ?: return@Comparator -1
                name2.compareTo(name1)
            }
        }
        /**
         * A null cancelled date yields 1 on the first side and -1 on the second, so alerts that
         * are still active sort after cancelled ones.
         */
        val cancelledSort = ApiSort<AlertHistoryDetailed>("sort=cancelled") { label1, label2 ->
            val date1 = label1.cancelled ?: return@ApiSort 1
            val date2 = label2.cancelled ?: return@ApiSort -1
            date1.compareTo(date2)
        }
        /**
         * Only dates that are present are reversed, so records with a null cancelled date still
         * come last.
         */
        val cancelledDownSort = ApiSort<AlertHistoryDetailed>("sort=-cancelled") { label1, label2 ->
            val date1 = label1.cancelled ?: return@ApiSort 1
            val date2 = label2.cancelled ?: return@ApiSort -1
            date2.compareTo(date1)
        }
        /**
         * cancelReason is never null and defaults to "", so records without a reason sort first in
         * ascending order.
         */
        val cancelReasonSort = ApiSort<AlertHistoryDetailed>("sort=cancel_reason") { label1, label2 ->
            label1.cancelReason.compareTo(label2.cancelReason)
        }
        val cancelReasonDownSort = ApiSort<AlertHistoryDetailed>("sort=-cancel_reason") { label1, label2 ->
            label2.cancelReason.compareTo(label1.cancelReason)
        }

        /**
         * The ids are joined with commas, so [3, 7] gives "schools=3,7". An empty list gives
         * "schools=", and the local predicate then accepts every record.
         */
        fun schoolIn(schools: List<Long>) = ApiFilter<AlertHistoryDetailed>(
            params = "schools=${schools.joinToString(",")}",
            filter = { schools.isEmpty() || it.school in schools }
        )

        /**
         * The query is percent-encoded into the parameter. The mock predicate accepts every
         * record, so in-memory results are not narrowed by the text.
         */
        fun textSearch(query: String) = ApiFilter<AlertHistoryDetailed>(
            params = "query=${query.percentEncoded()}",
            mockFilter = { db, item -> true }
        )

        /**
         * The server bound is built from TimeAlone.min. The local check instead requires created
         * to be strictly after the date combined with TimeAlone.midnight.
         */
        fun startDateFilter(
            date: DateAlone
        ) = ApiFilter<AlertHistoryDetailed>(
            params = "created_gte=${(date dateFrom TimeAlone.min).iso8601()}",
            filter = { alert ->
                alert.created > (date dateFrom TimeAlone.midnight)
            }
        )

        /**
         * Records with a null cancelled date always pass locally. Others must be cancelled no
         * later than the date combined with TimeAlone.max, which is the same instant sent to the
         * server.
         */
        fun endDateFilter(
            date: DateAlone
        ) = ApiFilter<AlertHistoryDetailed>(
            params = "cancelled_lte=${(date dateFrom TimeAlone.max).iso8601()}",
            filter = { alert ->
                alert.cancelled == null || alert.cancelled!! <= (date dateFrom TimeAlone.max)
            }
        )

        /**
         * The match is exact and case-sensitive. "Alert" keeps non-internal records and "Drill"
         * keeps internal ones. Any other string sends an empty "internal=" value and supplies no
         * local predicate.
         */
        fun drillFilter(type: String) = when (type) {
            "Alert" -> ApiFilter<AlertHistoryDetailed>(
                params = "internal=false",
                filter = { alert ->
                    !alert.internal
                }
            )
            "Drill" -> ApiFilter<AlertHistoryDetailed>(
                params = "internal=true",
                filter = { alert ->
                    alert.internal
                }
            )
            else -> ApiFilter<AlertHistoryDetailed>(
                params = "internal="
            )
        }
    }
}
