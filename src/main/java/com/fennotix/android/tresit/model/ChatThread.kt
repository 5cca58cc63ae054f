/*
 * Models a chat thread and the ways the thread API can sort, filter and update it. Each companion
 * entry pairs a query-string fragment (or a field name and value) with a local comparator,
 * predicate or copy function, so a request and an in-memory list can follow the same rule. The
 * kind of thread is derived from its fields rather than stored.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

/**
 * The JsonProperty names map the API's snake_case fields. The id and deleted fields satisfy HasId
 * and SoftDeletable.
 */
data class ChatThread(
        override var id: Long = NO_ID,
        override var deleted: Date? = null,
        val name: String? = null,
        val created: Date = Time.date(),
        @JsonProperty("user_ids") val userIds: List<Long> = listOf(),
        val schools: List<Long> = listOf(),
        @JsonProperty("associated_schools") val associatedSchools: List<Long> = listOf(),
        @JsonProperty("alert_id") val alert: Long? = null,
        @JsonProperty("last_update") val lastUpdated: Date? = null,
        @JsonProperty("user_names") val userNames: List<String> = listOf(),
        @JsonProperty("school_names") val schoolNames: List<String> = listOf(),
        var subscribed: Boolean = false
) : Codable, HasId, SoftDeletable {

    companion object {

        /**
         * Oldest update first. A null lastUpdated sorts before any date, and two nulls fall back
         * to higher id first.
         */
        val mostRecentDown = ApiSort<ChatThread>(
                params = "sort=last_update"
        ) { a, b ->
            val ld1 = a.lastUpdated
            val ld2 = b.lastUpdated
            when {
                ld1 != null -> when {
                    ld2 != null -> ld1.compareTo(ld2)
                    else -> 1
                }
                ld2 != null -> -1
                else -> -(a.id.compareTo(b.id))
            }
        }

        /**
         * Newest update first, with undated threads last. For example, a dated thread compared
         * with an undated one returns -1, so the dated thread comes first. Two undated threads are
         * ordered by ascending id.
         */
        val mostRecent = ApiSort<ChatThread>(
                params = "sort=-last_update"
        ) { a, b ->
            val ld1 = a.lastUpdated
            val ld2 = b.lastUpdated
            when {
                ld1 != null -> when {
                    ld2 != null -> ld2.compareTo(ld1)
                    else -> -1
                }
                ld2 != null -> 1
                else -> a.id.compareTo(b.id)
            }
        }

        /**
         * The local predicate always returns true, so only the server narrows results for this
         * query.
         */
        fun textSearch(query: String) = ApiFilter<ChatThread>("query=${query.percentEncoded()}", { _, _ -> true })

        /**
         * Descending String.compareTo, which is case-sensitive. Null names come first, and two
         * nulls order by descending id.
         */
        val alphabeticalDown = ApiSort<ChatThread>("sort=-name") { a, b ->
            when {
                a.name != null -> when {
                    b.name != null -> b.name.compareTo(a.name)
                    else -> 1
                }
                b.name != null -> -1
                else -> b.id.compareTo(a.id)
            }
        }

        /**
         * Ascending name with null names last. Two nulls order by ascending id.
         */
        val alphabetical = ApiSort<ChatThread>("sort=name") { a, b ->
            when {
                a.name != null -> when {
                    b.name != null -> a.name.compareTo(b.name)
                    else -> -1
                }
                b.name != null -> 1
                else -> a.id.compareTo(b.id)
            }
        }

        /**
         * Sends the field name and value, and builds the local result with copy so the original
         * instance is left unchanged.
         */
        fun setUsers(userIds: List<Long>) = ApiModifier<ChatThread>("user_ids", userIds) { it.copy(userIds = userIds) }
        fun setSchools(schoolIds: List<Long>) = ApiModifier<ChatThread>("schools", schoolIds) { it.copy(schools = schoolIds) }
        fun setName(name: String) = ApiModifier<ChatThread>("name", name) { it.copy(name = name) }

        fun isNotAlertThread() = ApiFilter<ChatThread>("alert_id__isnull=true") { it.alert == null }
        fun isAlertThread() = ApiFilter<ChatThread>("alert_id__isnull=false") { it.alert != null }
        fun isGroupThread() = ApiFilter<ChatThread>("alert_id__isnull=true&is_direct_user=false") { it.threadType == ThreadType.Group }
        fun forAlertType() = ApiFilter<ChatThread>("from=alert_type")
        fun isUserThread() = ApiFilter<ChatThread>("alert_id__isnull=true&is_direct_user=true") { it.threadType == ThreadType.Contact }
        /**
         * Matches locally if the school appears in either schools or associatedSchools.
         */
        fun forSchool(schoolId: Long) = ApiFilter<ChatThread>("school=$schoolId") { schoolId in it.schools || schoolId in it.associatedSchools }
        fun forAlert(alertId: Long) = ApiFilter<ChatThread>("alert_id=$alertId") { alertId == it.alert }
        /**
         * Compares the lists as sets, so order and duplicates are ignored: [1,2,2] matches [2,1].
         */
        fun exactlyUsers(userIds: List<Long>) =
                ApiFilter<ChatThread>("user_ids=${userIds.joinToString(",")}") { it.userIds.toSet() == userIds.toSet() }

        fun active() = ApiFilter<ChatThread>("is_active=true") { it.isActive }
        /**
         * Case-insensitive substring match on the name. A thread with a null name never matches.
         */
        fun search(query: String) = ApiFilter<ChatThread>("query=${query.percentEncoded()}") { it.name?.contains(query, true) ?: false }
        /**
         * Keeps a thread if it shares at least one user with the list.
         */
        fun anyMatchingUsers(userIds: List<Long>) = ApiFilter<ChatThread>("user_ids__contains=${userIds.joinToString(",")}") {
            it.userIds.any { u -> userIds.contains(u) }
        }
    }

    enum class ThreadType { Alert, Group, Contact }

    /**
     * This property is left out of JSON. An alert id wins over every other rule. For example,
     * userIds [5,9] with no schools and a null name is Contact, while the same thread named "Team"
     * is Group.
     */
    @get:JsonIgnore
    val threadType: ThreadType
        get() = when {
            alert != null -> ThreadType.Alert
            userIds.size == 2 && schools.isEmpty() && name == null -> ThreadType.Contact
            else -> ThreadType.Group
        }
}
