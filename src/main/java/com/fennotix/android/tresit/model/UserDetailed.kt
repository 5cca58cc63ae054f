/*
 * Describes a user account as exchanged as JSON, with permission flags, a name and device types
 * derived from its fields. Its companion builds sort, filter and modifier objects that pair a
 * query-string fragment with a matching local comparator, predicate or copy. Site and activity
 * sorts compare users by looking up related records in the database object passed in, while name
 * sorts and most filters use only the user's own fields. The isSuper flag is ORed into every
 * permission property except localUser.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.time.iso8601
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

/**
 * Each constructor parameter maps to a snake_case JSON key; isStaff and isVip also annotate the
 * getter so the written key matches the key read.
 */
data class UserDetailed(
    override var id: Long = NO_ID,
    override var deleted: Date? = null,
    val email: String = "",
    @param:JsonProperty("first_name") val firstName: String = "",
    @param:JsonProperty("last_name") val lastName: String = "",
    @get:JsonProperty("staff") @param:JsonProperty("staff") val isStaff: Boolean? = false,
    @param:JsonProperty("current_location") val currentLocation: Long? = null,
    @param:JsonProperty("cell_phone") val cellPhone: String? = null,
    @param:JsonProperty("last_answer_update") val lastAnswerUpdate: Date? = null,
    @param:JsonProperty("permissions") val permissions: List<String> = listOf(),
    @param:JsonProperty("groups") val groups: List<Long> = listOf(),
    @param:JsonProperty("password") val password: String? = null,
    @param:JsonProperty("confirm_password") val confirmPassword: String? = null,
    @param:JsonProperty("group_names") val groupNames: List<String>? = null,
    @param:JsonProperty("associated_site") val associatedSite: String? = null,
    @param:JsonProperty("associated_sites_count") val associatedSitesCount: Int? = null,
    @param:JsonProperty("last_activity") val lastActivity: Date? = null,
    @param:JsonProperty("fcm_devices_info") val fcmDevicesInfo: List<String>? = null,
    @get:JsonProperty("is_vip") @param:JsonProperty("is_vip") val isVip: Boolean? = false,
) : Codable, HasId, SoftDeletable {

    /**
     * Joins the two names with a single space, so an empty lastName leaves a trailing space; it is
     * ignored by JSON and also drives nameSort.
     */
    @get:JsonIgnore
    val name: String
        get() = this.firstName + " " + this.lastName
    /**
     * Excluded from JSON and writable only inside this class; when true it grants every permission
     * property below.
     */
    @get:JsonIgnore
    var isSuper = false
        private set

    /**
     * Unlike the other permission checks, this one ignores isSuper.
     */
    @get:JsonIgnore
    val localUser: Boolean get() = permissions.contains("accounts.has_default_locations")

    @get:JsonIgnore
    val permissionCleared: Boolean
        get() = permissions.contains("schools.can_set_cleared") || isSuper

    @get:JsonIgnore
    val permissionCanUpdatePoliceStatus: Boolean
        get() = permissions.contains("schools.can_update_status") || isSuper

    @get:JsonIgnore
    val permissionCanUpdateAlert: Boolean
        get() = permissions.contains("schools.change_alert") || isSuper

    /**
     * Because && binds tighter than ||, a non-super user needs both the escalate and the
     * change-alert permission strings.
     */
    @get:JsonIgnore
    val permissionCanEscalateAlert: Boolean
        get() = permissions.contains("schools.can_escalate_alert") && permissions.contains("schools.change_alert") || isSuper

    @get:JsonIgnore
    val permissionCanSeePending: Boolean
        get() = permissions.contains("schools.can_see_pending_approval") || isSuper

    @get:JsonIgnore
    val permissionCanApproveAlert: Boolean
        get() = permissions.contains("schools.can_recieve_approval") || isSuper


    @get:JsonIgnore
    val permissionCanStartInternal: Boolean
        get() = permissions.contains("schools.can_start_internal") || isSuper

    @get:JsonIgnore
    val permissionAdmin: Boolean
        get() = permissions.contains("schools.change_alerttype") || isSuper

    @get:JsonIgnore
    val permissionCreateConversation: Boolean
        get() = permissions.contains("chat.add_thread") || isSuper

    @get:JsonIgnore
    val permissionCreateMultiConversation: Boolean
        get() = permissions.contains("chat.multi_threads") || isSuper

    @get:JsonIgnore
    val permissionEditConversation: Boolean
        get() = permissions.contains("chat.change_thread") || isSuper

    @get:JsonIgnore
    val permissionDeleteThread: Boolean
        get() = permissions.contains("chat.delete_thread") || isSuper

    @get:JsonIgnore
    val permissionEditUser: Boolean
        get() = permissions.contains("accounts.change_baseuser") || isSuper

    @get:JsonIgnore
    val permissionCanChat: Boolean
        get() = permissions.contains("chat.add_message") || isSuper

    @get:JsonIgnore
    val permissionCanTopLevelPost: Boolean
        get() = permissions.contains("chat.top_level_post") || isSuper

    /**
     * Builds the set of platforms from the device info strings, and the Set collapses repeats
     * across devices.
     */
    @get:JsonIgnore
    val fcmDeviceTypes: Set<DeviceEnum>
        get() {
            val list = mutableSetOf<DeviceEnum>()

            val fcmInfoList = this.fcmDevicesInfo

            fcmInfoList?.forEach {
                it?.let {fcmInfo ->
                    val infoLowerCase = fcmInfo.lowercase()
                    // The entries are read as a '|'-separated pair: a source such as web, then a
                    // platform or browser description.
                    val split = infoLowerCase.split("|")


                    // These checks search the whole entry, not one part, so a single entry can add
                    // several types.
                    if (infoLowerCase.contains("android")) list.add(DeviceEnum.ANDROID)
                    if (infoLowerCase.contains("ios")) list.add(DeviceEnum.IOS)
                    if (infoLowerCase.contains("windows")) list.add(DeviceEnum.WINDOWS)
                    if (infoLowerCase.contains("mac")) list.add(DeviceEnum.MAC)

//                    If on web and browser isn't windows or mac, add other device type.
                    if (
                        split[0].contains("web") &&
                        split[1].isNotBlank() &&
                        !split[1].contains("windows") &&
                        !split[1].contains("mac")
                    ) {
                        list.add(DeviceEnum.OTHER)
                    }
                }
            }

            return list
        }

    companion object {

        /*
            When both users belong to exactly one known site, they are ordered by site name.
            Otherwise, they are ordered by the number of sites they belong to.
         */
        val siteSort: ApiSort<UserDetailed> =
            ApiSort("ordering=site")
            { db -> Comparator { user1, user2 ->
                val site1 = db.userSchoolMemberships.objects.values.filter { it.user == user1.id }.map { db.schools.objects.values.find { x -> x.id == it.school } }
                // Each list keeps one entry per membership, and the entry is null when no school
                // with that id is loaded, so the sizes count memberships rather than schools
                // found.
                val site2 = db.userSchoolMemberships.objects.values.filter { it.user == user2.id }.map { db.schools.objects.values.find { x -> x.id == it.school } }

                // singleOrNull returns null for zero or several memberships, and the name is also
                // null when the school lookup failed.
                val s1 = site1.singleOrNull()
                val stringName1 = s1?.name

                val s2 = site2.singleOrNull()
                val stringName2 = s2?.name

                // Example: user A is only in "North" and user B has two memberships, so
                // stringName2 is null and 1.compareTo(2) puts A first.
                if (stringName1 == null || stringName2 == null)
                    site1.size.compareTo(site2.size)
                else stringName1.compareTo(stringName2)
            } }

        // Same as siteSort, in reverse order.
        val siteDownSort: ApiSort<UserDetailed> =
            ApiSort("ordering=-site")
            { db -> Comparator { user1, user2 ->
                val site1 = db.userSchoolMemberships.objects.values.filter { it.user == user1.id }.map { db.schools.objects.values.find { x -> x.id == it.school } }
                val site2 = db.userSchoolMemberships.objects.values.filter { it.user == user2.id }.map { db.schools.objects.values.find { x -> x.id == it.school } }

                val s1 = site1.singleOrNull()
                val stringName1 = s1?.name

                val s2 = site2.singleOrNull()
                val stringName2 = s2?.name

                if (stringName1 == null || stringName2 == null)
                    // The operands are swapped relative to siteSort, in both the size and the name
                    // comparison.
                    site2.size.compareTo(site1.size)
                else stringName2.compareTo(stringName1)
            } }

        /**
         * Sorts by the derived name, so the order is first name, then last name, and is
         * case-sensitive.
         */
        val nameSort: ApiSort<UserDetailed> =
            ApiSort("ordering=name",
            Comparator { user1, user2 -> user1.name.compareTo(user2.name) })

        val nameDownSort: ApiSort<UserDetailed> =
            ApiSort("ordering=-name",
                Comparator { user1, user2 -> user2.name.compareTo(user1.name) })

        /**
         * Each user's key is the newest createdAt among their loginActivity records, recomputed by
         * scanning all records on every comparison.
         */
        val latestActivitySort: ApiSort<UserDetailed> =
            ApiSort("ordering=activity") { db ->
                Comparator { user1, user2 ->
                    val last1 = db.loginActivity.objects.values.asSequence().filter { it.user == user1.id }.map { it.createdAt }.maxOrNull()
                    val last2 = db.loginActivity.objects.values.asSequence().filter { it.user == user2.id }.map { it.createdAt }.maxOrNull()

                    //nulls last
                    if (last1 == null)
                        // Returning 1 when only user1 has no activity moves that user after any
                        // user who has some.
                        if (last2 == null) 0 else 1
                    else if (last2 == null)
                        -1
                    else last1.compareTo(last2) } }

        /**
         * Only the dated comparison is reversed, so users with no activity still sort last.
         */
        val latestActivityDownSort: ApiSort<UserDetailed> =
            ApiSort("ordering=-activity") { db ->
                Comparator { user1, user2 ->
                    val last1 = db.loginActivity.objects.values.asSequence().filter { it.user == user1.id }.map { it.createdAt }.maxOrNull()
                    val last2 = db.loginActivity.objects.values.asSequence().filter { it.user == user2.id }.map { it.createdAt }.maxOrNull()

                    //nulls last
                    if (last1 == null)
                        if (last2 == null) 0 else 1
                    else if (last2 == null)
                        -1
                    else last2.compareTo(last1) } }


        /**
         * The whole query is percent-encoded in the query string. Every space-separated word must
         * match at least one field, case-insensitively. An empty query, or doubled spaces, yields
         * empty words, and these match every user.
         */
        fun textSearch(query: String): ApiFilter<UserDetailed> = ApiFilter("query=${query.percentEncoded()}") { user ->
            query.split(' ').all { word -> user.firstName.lowercase().contains(word.lowercase()) || user.lastName.lowercase().contains(word.lowercase()) || user.email.lowercase().contains(word.lowercase()) || user.groupNames?.filterNotNull()?.any{ it.lowercase().contains(word.lowercase()) } ?: false || user.associatedSite?.lowercase()?.contains(word.lowercase()) ?: false }
        }



        /**
         * Matches when any membership links this user id to the given school id.
         */
        fun belongingToSchool(school: Long): ApiFilter<UserDetailed> = ApiFilter("schools=$school", { db, user -> db.userSchoolMemberships.objects.values.any { it.user == user.id && it.school == school } })

        /**
         * The ids are joined with commas, e.g. listOf(3, 7) gives "schools=3,7"; an empty list
         * gives "schools=" and locally admits any user with at least one membership.
         */
        fun belongingToAnySchool(schools: List<Long>): ApiFilter<UserDetailed> =
            ApiFilter("schools=${schools.joinToString(",") { it.toString() }}", { db, user -> db.userSchoolMemberships.objects.values.any { it.user == user.id && (schools.isEmpty() || it.school in schools) } })

        /**
         * A user whose deleted date is null passes, and a deletion exactly at the given date does
         * not, because after is strict.
         */
        fun deletedAfter(date: Date): ApiFilter<UserDetailed> = ApiFilter("deleted_after=${date.iso8601()}") { user -> user.deleted?.after(date) ?: true }



        /**
         * Pairs the field name and new room id with a local copy holding the same value.
         */
        fun setLocation(room: Long): ApiModifier<UserDetailed> = ApiModifier("current_location", room) { it.copy(currentLocation = room) }

        /**
         * Sends null for the same field, and the local copy clears currentLocation to match.
         */
        val removeLocation: ApiModifier<UserDetailed> = ApiModifier("current_location", null) { it.copy(currentLocation = null)}

        /**
         * The null check fails first for users with no location; otherwise the stored room id must
         * equal roomId.
         */
        fun inLocation(roomId: Long): ApiFilter<UserDetailed> = ApiFilter("current_location=$roomId") { it.currentLocation != null && it.currentLocation == roomId }

        /**
         * The query names only the cleared permission, but the local check uses permissionCleared,
         * which is also true for isSuper users.
         */
        fun notResponders(): ApiFilter<UserDetailed> = ApiFilter("without_permission=schools.can_set_cleared") { u -> !u.permissionCleared }

    }
}
