/*
 * Models a chat thread as the API describes it and supplies query helpers for it. Each companion
 * factory pairs a query-string fragment with a local predicate, comparator or copy function over
 * the same fields. The thread's kind is computed on read from the alert link, member count,
 * schools and name, and is not stored. Snake_case JSON keys map onto the camelCase properties
 * through the parameter annotations.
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

data class ChatThreadDetailed(
    override var id: Long = NO_ID,
    override var deleted: Date? = null,
    val name: String? = null,
    val created: Date = Time.date(),
    @param:JsonProperty("user_ids") val userIds: List<Long> = listOf(),
    val schools: List<Long> = listOf(),
    @param:JsonProperty("associated_schools") val associatedSchools: List<Long> = listOf(),
    @param:JsonProperty("alert_id") val alert: Long? = null,
    @param:JsonProperty("last_update") val lastUpdated: Date? = null,
    @param:JsonProperty("user_names") val userNames: List<String> = listOf(),
    @param:JsonProperty("school_names") val schoolNames: List<String> = listOf(),
    @param:JsonProperty("alert_type_icon") val alertTypeIcon: String? = null
) : Codable, HasId, SoftDeletable {
    /**
     * Not serialized. An alert link always gives Alert. Two users with no schools and no name give
     * Contact, so userIds [5, 9] with a null name is Contact, and the same with name "Team" is
     * Group.
     */
    @get:JsonIgnore
    val threadType: ThreadType get() = when {
        alert != null -> ThreadType.Alert
        userIds.size == 2 && schools.isEmpty() && name == null -> ThreadType.Contact
        else -> ThreadType.Group
    }

    companion object {
        /**
         * The local check returns true for any input, so only the query fragment narrows results.
         */
        fun textSearch(query: String) = ApiFilter<ChatThreadDetailed>("query=${query.percentEncoded()}", { db, hist -> true })

        /**
         * Replaces the whole member list and does not merge it with the old one.
         */
        fun setUsers(userIds: List<Long>) = ApiModifier<ChatThreadDetailed>(
            key = "user_ids",
            value = userIds
        ) { it.copy(userIds = userIds) }

        fun setSchools(schoolIds: List<Long>) = ApiModifier<ChatThreadDetailed>(
            key = "schools",
            value = schoolIds
        ) { it.copy(schools = schoolIds) }
        fun setName(name: String) = ApiModifier<ChatThreadDetailed>(
            key = "name",
            value = name
        ) { it.copy(name = name) }

        fun isNotAlertThread() = ApiFilter<ChatThreadDetailed>("alert_id__isnull=true") { it.alert == null }
        fun isAlertThread() = ApiFilter<ChatThreadDetailed>("alert_id__isnull=false") { it.alert != null }
        /**
         * Group and Contact differ here only by the is_direct_user flag, while the local check
         * defers to threadType.
         */
        fun isGroupThread() =
            ApiFilter<ChatThreadDetailed>("alert_id__isnull=true&is_direct_user=false") { it.threadType == ChatThreadDetailed.ThreadType.Group }
        fun isUserThread() =
            ApiFilter<ChatThreadDetailed>("alert_id__isnull=true&is_direct_user=true") { it.threadType == ChatThreadDetailed.ThreadType.Contact }

        /**
         * The local check reads associatedSchools and not schools, so a thread can match without
         * listing the school directly.
         */
        fun forSchool(schoolId: Long) = ApiFilter<ChatThreadDetailed>("school=$schoolId") { it.associatedSchools.contains(schoolId) }
        fun forAlert(alertId: Long) =
            ApiFilter<ChatThreadDetailed>("alert_id=$alertId") {
                it.alert != null && it.alert == alertId
            }

        /**
         * Compares as sets, so order and duplicates are ignored: [1, 2, 2] matches a thread with
         * [2, 1].
         */
        fun exactlyUsers(userIds: List<Long>) =
            ApiFilter<ChatThreadDetailed>("user_ids=${userIds.joinToString(",")}") { it.userIds.toSet() == userIds.toSet() }

        fun active() = ApiFilter<ChatThreadDetailed>("is_active=true") { it.isActive }

        fun search(query: String) =
            ApiFilter<ChatThreadDetailed>("query=${query.percentEncoded()}") {
                // Locally only the name is searched, case-insensitively, and an unnamed thread
                // never matches.
                it.name?.contains(query, ignoreCase = true) ?: false
            }

        /**
         * Matches when at least one member overlaps.
         */
        fun anyMatchingUsers(userIds: List<Long>) =
            ApiFilter<ChatThreadDetailed>("user_ids__contains=${userIds.joinToString(",")}") {
                it.userIds.any { it in userIds }
            }

        /**
         * Newest first. Threads with a date come before undated ones, and undated ones fall back
         * to ascending id.
         */
        val mostRecent = ApiSort<ChatThreadDetailed>("sort=-last_update") { a, b ->
            when {
                a.lastUpdated != null && b.lastUpdated != null -> b.lastUpdated.compareTo(a.lastUpdated)
                a.lastUpdated != null -> -1
                b.lastUpdated != null -> 1
                else -> a.id.compareTo(b.id)
            }
        }
        /**
         * Oldest first. Undated threads come first, ordered by descending id.
         */
        val mostRecentDown = ApiSort<ChatThreadDetailed>("sort=last_update") { a, b ->
            when {
                a.lastUpdated != null && b.lastUpdated != null -> a.lastUpdated.compareTo(b.lastUpdated)
                a.lastUpdated != null -> 1
                b.lastUpdated != null -> -1
                else -> -a.id.compareTo(b.id)
            }
        }
        /**
         * Case-sensitive String order. Named threads come before unnamed ones, which are ordered
         * by ascending id.
         */
        val alphabetical = ApiSort<ChatThreadDetailed>("sort=name") { a, b ->
            when {
                a.name != null && b.name != null -> a.name.compareTo(b.name)
                a.name != null -> -1
                b.name != null -> 1
                else -> a.id.compareTo(b.id)
            }
        }
        /**
         * Exact reverse of alphabetical. Unnamed threads come first, ordered by descending id.
         */
        val alphabeticalDown = ApiSort<ChatThreadDetailed>("sort=-name") { a, b ->
            when {
                a.name != null && b.name != null -> b.name.compareTo(a.name)
                a.name != null -> 1
                b.name != null -> -1
                else -> b.id.compareTo(a.id)
            }
        }
    }

    enum class ThreadType {
        Alert, Group, Contact
    }
}
