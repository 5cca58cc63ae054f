/*
 * Models an account as a Jackson-serialized data class with snake_case JSON names, and derives
 * every permission flag from the permissions string list, with most flags also granted by isSuper.
 * The companion object builds query helpers of three kinds. ApiFilter pairs a query-string
 * parameter with a predicate over a User or over the db collections. ApiModifier pairs a key and
 * value with a copy-based setter. ApiSort pairs an ordering parameter with a Comparator. It also
 * holds three fixed permission lists whose contents decide which of the derived flags come out
 * true for a user holding them.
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
import java.util.Locale

/**
 * id and deleted come from the HasId and SoftDeletable contracts, and only email has no default.
 * The modifiers below change a user only through copy(), so they produce new instances instead of
 * mutating this one. hasAlertLocation is nullable but defaults to false.
 */
data class User(
    override var id: Long = NO_ID,
    override var deleted: Date? = null,
    val email: String,
    @JsonProperty("first_name") val firstName: String = "",
    @JsonProperty("last_name") val lastName: String = "",
    @JsonProperty("staff") val isStaff: Boolean = false,
    @JsonProperty("current_location") val currentLocation: Long? = null,
    @JsonProperty("cell_phone") val cellPhone: String? = null,
    @JsonProperty("last_answer_update") val lastAnswerUpdate: Date? = null,
    @JsonProperty("permissions") val permissions: List<String> = listOf(),
    @JsonProperty("groups") val groups: List<Long> = listOf(),
    @JsonProperty("password") val password: String? = null,
    @JsonProperty("confirm_password") val confirmPassword: String? = null,
    @JsonProperty("is_superuser") val isSuper: Boolean = false,
    @JsonProperty("has_alertlocation") val hasAlertLocation: Boolean? = false,
    @JsonProperty("is_vip") val isVip: Boolean = false
) : Codable, HasId, SoftDeletable {
    /**
     * Always joins the two names with one space, so a user with only a first name "Ada" gets "Ada
     * " and a user with neither gets " ". nameSort and nameDownSort order by this value.
     */
    @get:JsonIgnore
    val name: String get() = "$firstName $lastName"
    /**
     * Unlike most flags here, isSuper is not consulted. local() adds the superuser case separately
     * in its predicate.
     */
    @get:JsonIgnore
    val localUser: Boolean get() = permissions.contains("accounts.has_default_locations")
    /**
     * isResponder and notResponders both read this flag, so changing it changes who counts as a
     * responder.
     */
    @get:JsonIgnore
    val permissionCleared: Boolean get() = permissions.contains("schools.can_set_cleared") || isSuper

    /**
     * Always equal to permissionCleared, superusers included.
     */
    @get:JsonIgnore
    val isResponder: Boolean get() = permissionCleared

    /**
     * True for a superuser or for anyone holding can_update_status.
     */
    @get:JsonIgnore
    val permissionCanUpdatePoliceStatus: Boolean get() = permissions.contains("schools.can_update_status") || isSuper

    @get:JsonIgnore
    val permissionCanUpdateAlert: Boolean get() = permissions.contains("schools.change_alert") || isSuper

    /**
     * Both strings are required: a user holding only can_escalate_alert, without change_alert,
     * gets false unless isSuper is set.
     */
    @get:JsonIgnore
    val permissionCanEscalateAlert: Boolean
        get() = (permissions.contains("schools.can_escalate_alert") &&
                permissions.contains("schools.change_alert")) || isSuper

    /**
     * A user holding only can_see_pending_approval gets true without the approval permissions
     * below.
     */
    @get:JsonIgnore
    val permissionCanSeePending: Boolean
        get() = permissions.contains("schools.can_see_pending_approval") || isSuper

    /**
     * Any one of three conditions is enough, so holding only change_requiresadminapprovalalert
     * grants this as well as permissionCanAcceptAlert.
     */
    @get:JsonIgnore
    val permissionCanApproveAlert: Boolean
        get() = permissions.contains("schools.can_recieve_approval") || isSuper ||
                permissions.contains("schools.change_requiresadminapprovalalert")

    /**
     * Narrower than permissionCanApproveAlert: can_recieve_approval alone makes that flag true but
     * leaves this one false.
     */
    @get:JsonIgnore
    val permissionCanAcceptAlert: Boolean
        get() = isSuper || permissions.contains("schools.change_requiresadminapprovalalert")

    /**
     * Checks the same string as permissionStartAlert, so the two flags always agree.
     */
    @get:JsonIgnore
    val permissionCanStartInternal: Boolean
        get() = permissions.contains("schools.can_start_internal") || isSuper

    /**
     * Reads can_start_internal, not a separate alert-start permission.
     */
    @get:JsonIgnore
    val permissionStartAlert: Boolean
        get() = permissions.contains("schools.can_start_internal") || isSuper

    /**
     * Read from can_ignore_internal; a superuser also gets true.
     */
    @get:JsonIgnore
    val permissionIgnoreDrill: Boolean
        get() = permissions.contains("schools.can_ignore_internal") || isSuper

    /**
     * Like the flags around it, isSuper alone is enough even when the list is empty.
     */
    @get:JsonIgnore
    val permissionAdmin: Boolean
        get() = permissions.contains("accounts.can_use_admin") || isSuper
    /**
     * Holding add_thread grants this, but permissionCreateMultiConversation needs the separate
     * multi_threads string.
     */
    @get:JsonIgnore
    val permissionCreateConversation: Boolean
        get() = permissions.contains("chat.add_thread") || isSuper
    @get:JsonIgnore
    val permissionCreateMultiConversation: Boolean
        get() = permissions.contains("chat.multi_threads") || isSuper
    /**
     * True for a superuser or for anyone holding change_thread.
     */
    @get:JsonIgnore
    val permissionEditConversation: Boolean
        get() = permissions.contains("chat.change_thread") || isSuper

    /**
     * True for a superuser or for anyone holding delete_thread.
     */
    @get:JsonIgnore
    val permissionDeleteThread: Boolean
        get() = permissions.contains("chat.delete_thread") || isSuper

    /**
     * True for a superuser or for anyone holding accounts.change_baseuser.
     */
    @get:JsonIgnore
    val permissionEditUser: Boolean
        get() = permissions.contains("accounts.change_baseuser") || isSuper

    /**
     * True for a superuser or for anyone holding chat.add_message.
     */
    @get:JsonIgnore
    val permissionCanChat: Boolean
        get() = permissions.contains("chat.add_message") || isSuper

    /**
     * True for a superuser or for anyone holding chat.top_level_post.
     */
    @get:JsonIgnore
    val permissionCanTopLevelPost: Boolean
        get() = permissions.contains("chat.top_level_post") || isSuper

    /**
     * True for a superuser or for anyone holding view_deleted_objects.
     */
    @get:JsonIgnore
    val permissionCanViewDeleted: Boolean
        get() = permissions.contains("accounts.view_deleted_objects") || isSuper

/**
 * Chooses which users this user may chat with. Branch order matters: a superuser who also holds
 * has_default_locations gets ApiFilter.always() because isSuper is tested first. A non-super local
 * user gets local() combined with notSuper(). Since local() on its own accepts superusers,
 * notSuper() is what removes them. Everyone else gets notSuper() alone.
 */
fun chatUsers(): ApiFilter<User> {
    return when{
        isSuper -> ApiFilter.always()
        localUser -> ApiFilter.all(local(), notSuper())
        else -> notSuper()
    }
}




    /**
     * The factories use fun and build a new filter or modifier per call. The sorts, the lists and
     * removeLocation use val and are single shared instances.
     */
    companion object {
        /**
         * Splits on single spaces only, so "ann  smi" yields an empty part. contains("") is true,
         * so an empty part matches every user. Example: "ann smi" matches a user with firstName
         * "Anna" and lastName "Smith", since "ann" is in the first name and "smi" is in the last.
         * The server gets the whole query percent-encoded, not the parts.
         */
        fun textSearch(query: String): ApiFilter<User> {
            val parts = query.split(' ')
            return ApiFilter(
                params = "query=${query.percentEncoded()}",
                // Every word must appear in the first or the last name.
                filter = {
                    parts.all { p ->
                        it.firstName.lowercase(Locale.getDefault()).contains(p.lowercase(Locale.getDefault())) ||
                                it.lastName.lowercase(Locale.getDefault()).contains(p.lowercase(Locale.getDefault()))
                    }
                }
            )
        }

        /**
         * A null school produces "schools= " with a single space as its value. No local predicate
         * is given, unlike belongingToSchool.
         */
        fun filterSchool(school: Long?): ApiFilter<User> {
            return ApiFilter("schools=${school?.toString() ?: " "}")
        }

        /**
         * The mock check searches every membership record and accepts the user if any one record
         * links user.id to this school. A user with no memberships is rejected.
         */
        fun belongingToSchool(school: Long): ApiFilter<User> {
            return ApiFilter(
                params = "schools=$school",
                mockFilter = { db, user ->
                    db.userSchoolMemberships.objects.values.any {
                        it.user == user.id && it.school == school
                    }
                }
            )
        }

        /**
         * Example: [3, 7] sends "schools=3,7". An empty list sends "schools=", and the mock check
         * then accepts any user with at least one membership, while users with none are still
         * rejected.
         */
        fun belongingToAnySchool(schools: List<Long>): ApiFilter<User> {
            return ApiFilter(
                params = "schools=${schools.joinToString(",")}",
                mockFilter = { db, user ->
                    db.userSchoolMemberships.objects.values.any {
                        it.user == user.id && (schools.isEmpty() || it.school in schools)
                    }
                }
            )
        }

        /**
         * Locally, a user whose deleted is null passes. A deleted user passes only if deleted is
         * strictly after date, so one deleted exactly at date is excluded.
         */
        fun deletedAfter(date: Date): ApiFilter<User> {
            return ApiFilter(
                params = "deleted_after=${date.iso8601()}",
                filter = { it.deleted?.after(date) ?: true }
            )
        }

        /**
         * Sends the key and room to the server, and applies the same value locally by copying the
         * user.
         */
        fun setLocation(room: Long) = ApiModifier<User>(
            key = "current_location",
            value = room,
            setter = { it.copy(currentLocation = room) }
        )

        /**
         * Pairs the is_vip key with the new value, and the setter copies the user with that flag.
         */
        fun setIsVIP(isVIP: Boolean) = ApiModifier<User>(
            key = "is_vip",
            value = isVIP,
            setter = { it.copy(isVip = isVIP) }
        )

        /**
         * A user whose currentLocation is null never matches, whatever roomId is.
         */
        fun inLocation(roomId: Long) = ApiFilter<User>(
            params = "current_location=$roomId",
            filter = { it: User -> it.currentLocation == roomId }
        )

        /**
         * Holds can_set_cleared, so a holder counts as a responder. It also holds both
         * can_escalate_alert and change_alert, so a holder can escalate. It lacks
         * has_default_locations, so a holder is not a localUser.
         */
        val usualResponderPermissions = listOf(
            "accounts.view_baseuserschool",
            "accounts.view_alertfilter",
            "accounts.can_use_public_api",
            "accounts.view_baseuser",
            "accounts.change_baseuserschool",
            "auth.view_permission",
            "auth.view_group",
            "chat.change_thread",
            "chat.add_thread",
            "chat.view_thread",
            "chat.view_post",
            "chat.add_post",
            "chat.top_level_post",
            "chat.change_unreadthread",
            "chat.add_unreadthread",
            "chat.add_message",
            "chat.view_message",
            "chat.change_message",
            "chat.view_unreadthread",
            "chat.delete_unreadthread",
            "chat.multi_threads",
            "chat.delete_post",
            "chat.can_resolve",
            "chat.delete_message",
            "chat.change_post",
            "chat.delete_thread",
            "notifications.add_fcmdevicetoken",
            "notifications.delete_fcmdevicetoken",
            "schools.can_ignore_approval",
            "schools.add_alert",
            "schools.change_room",
            "schools.delete_chatmessage",
            "schools.can_escalate_alert",
            "schools.view_alerttype",
            "schools.view_building",
            "schools.view_room",
            "schools.change_alert",
            "schools.view_alert",
            "schools.view_alertsettings",
            "schools.can_ignore_internal",
            "schools.view_alerthistory",
            "schools.view_alertguidance",
            "schools.view_school",
            "schools.change_chatmessage",
            "schools.add_chatmessage",
            "schools.can_set_cleared",
            "schools.view_chatmessage",
            "schools.delete_alert",
            "schools.can_start_internal",
            "schools.view_floor",
            "schools.view_district",
            "schools.can_update_status"
        )

        /**
         * Holds has_default_locations but not can_set_cleared, so a holder is a localUser and not
         * a responder. It lacks change_alert, so a non-super holder can neither update nor
         * escalate alerts. It still grants can_start_internal and can_see_pending_approval.
         */
        val usualBasePermissions = listOf(
            "accounts.change_baseuserschool",
            "accounts.can_use_public_api",
            "accounts.view_baseuser",
            "accounts.view_baseuserschool",
            "accounts.has_default_locations",
            "auth.view_group",
            "auth.view_permission",
            "chat.add_thread",
            "chat.view_thread",
            "chat.add_messageattachment",
            "chat.view_post",
            "chat.change_thread",
            "chat.delete_unreadthread",
            "chat.add_message",
            "chat.top_level_post",
            "chat.add_post",
            "chat.view_message",
            "chat.view_unreadthread",
            "chat.can_resolve",
            "chat.multi_threads",
            "chat.delete_thread",
            "chat.change_unreadthread",
            "chat.view_messageattachment",
            "chat.add_unreadthread",
            "notifications.delete_fcmdevicetoken",
            "notifications.add_fcmdevicetoken",
            "schools.can_start_internal",
            "schools.view_school",
            "schools.view_alertsettings",
            "schools.view_district",
            "schools.view_room",
            "schools.change_room",
            "schools.view_chatmessage",
            "schools.view_alertguidance",
            "schools.view_alerttype",
            "schools.view_floor",
            "schools.view_alert",
            "schools.add_alert",
            "schools.view_building",
            "schools.can_see_pending_approval"
        )

        /**
         * Sends a null value for the key and clears currentLocation locally by copying.
         */
        val removeLocation = ApiModifier<User>(
            key = "current_location",
            value = null,
            setter = { it.copy(currentLocation = null) }
        )

        /**
         * Uses plain String comparison on name, which is case-sensitive, so "Zed Ray" sorts before
         * "adam Lee".
         */
        val nameSort = ApiSort<User>("ordering=name", compareBy { it.name })
        val nameDownSort = ApiSort<User>("ordering=-name", compareByDescending { it.name })
        /**
         * For each user, the comparator collects membership records, maps each one to its school
         * in db.schools, and uses singleOrNull(). A name therefore exists only when the user has
         * exactly one membership and that school is found.
         */
        val siteSort = ApiSort<User>(
            "ordering=site",
            { db ->
                Comparator { a: User, b: User ->
                    val aSite = db.userSchoolMemberships.objects.values.filter { it.user == a.id }
                        .map { db.schools.objects.values.firstOrNull { s -> s.id == it.school } }
                        .singleOrNull()?.name
                    // Computed the same way for b; both lookups run again on every comparison.
                    val bSite = db.userSchoolMemberships.objects.values.filter { it.user == b.id }
                        .map { db.schools.objects.values.firstOrNull { s -> s.id == it.school } }
                        .singleOrNull()?.name
                    // Users without exactly one site are ordered by their number of memberships.
                    if (aSite != null && bSite != null) aSite.compareTo(bSite)
                    else db.userSchoolMemberships.objects.values.filter { it.user == a.id }
                        .size
                        .compareTo(
                            db.userSchoolMemberships.objects.values.filter { it.user == b.id }
                                .size
                        )
                }
            }
        )

        /**
         * Reverses both branches: names compare b to a, and counts compare b to a, so users with
         * more memberships come first. Example: a has 0 memberships and b has 2; the fallback
         * gives 2 compared with 0, which is positive, so b sorts before a.
         */
        val siteDownSort = ApiSort<User>(
            "ordering=-site",
            { db ->
                Comparator { a: User, b: User ->
                    val aSite = db.userSchoolMemberships.objects.values.filter { it.user == a.id }
                        .map { db.schools.objects.values.firstOrNull { s -> s.id == it.school } }
                        .singleOrNull()?.name
                    val bSite = db.userSchoolMemberships.objects.values.filter { it.user == b.id }
                        .map { db.schools.objects.values.firstOrNull { s -> s.id == it.school } }
                        .singleOrNull()?.name
                    // When only one side has a single named site, the order comes from the count
                    // fallback, not from the name.
                    if (aSite != null && bSite != null) bSite.compareTo(aSite)
                    else db.userSchoolMemberships.objects.values.filter { it.user == b.id }
                        .size
                        .compareTo(
                            db.userSchoolMemberships.objects.values.filter { it.user == a.id }
                                .size
                        )
                }
            }
        )

        /**
         * Each user's activity is the latest createdAt among their loginActivity records, found
         * with maxOfOrNull. The order is ascending, so the oldest latest activity comes first.
         */
        val latestActivitySort = ApiSort<User>(
            "ordering=activity",
            { db ->
                Comparator { a: User, b: User ->
                    val aTimestamp = db.loginActivity.objects.values
                        .filter { it.user == a.id }
                        .maxOfOrNull { it.createdAt }
                    val bTimestamp = db.loginActivity.objects.values
                        .filter { it.user == b.id }
                        .maxOfOrNull { it.createdAt }

                    when {
                        // Users with no login records always sort after users who have some, and
                        // tie with each other.
                        aTimestamp == null && bTimestamp == null -> 0
                        aTimestamp == null -> 1
                        bTimestamp == null -> -1
                        else -> aTimestamp.compareTo(bTimestamp)
                    }
                }
            }
        )

        /**
         * Negates only the final comparison, so the newest activity comes first. The null branches
         * are unchanged, so users without login records still sort last, not first.
         */
        val latestActivityDownSort = ApiSort<User>(
            "ordering=-activity",
            { db ->
                Comparator { a: User, b: User ->
                    val aTimestamp = db.loginActivity.objects.values
                        .filter { it.user == a.id }
                        .maxOfOrNull { it.createdAt }
                    val bTimestamp = db.loginActivity.objects.values
                        .filter { it.user == b.id }
                        .maxOfOrNull { it.createdAt }

                    when {
                        aTimestamp == null && bTimestamp == null -> 0
                        aTimestamp == null -> 1
                        bTimestamp == null -> -1
                        else -> -aTimestamp.compareTo(bTimestamp)
                    }
                }
            }
        )

        /**
         * A non-super holder of this list gets permissionAdmin, permissionEditUser,
         * permissionCanViewDeleted, localUser and isResponder. They can approve alerts through
         * can_recieve_approval. They cannot accept them, because change_requiresadminapprovalalert
         * is not in the list.
         */
        val adminPermissions = listOf(
            "accounts.view_baseuserschool",
            "accounts.delete_baseuserschool",
            "accounts.add_baseuser",
            "accounts.add_alertfilter",
            "accounts.delete_baseuser",
            "accounts.has_default_locations",
            "accounts.change_alertfilter",
            "accounts.delete_alertfilter",
            "accounts.view_baseuser",
            "accounts.delete_externaluserdata",
            "accounts.can_use_admin",
            "accounts.add_baseuserschool",
            "accounts.view_alertfilter",
            "accounts.add_externaluserdata",
            "accounts.view_externaluserdata",
            "accounts.change_externaluserdata",
            "accounts.change_baseuser",
            "accounts.change_baseuserschool",
            "accounts.can_use_public_api",
            "accounts.view_deleted_objects",
            "admin.delete_logentry",
            "admin.view_logentry",
            "admin.change_logentry",
            "admin.add_logentry",
            "auth.add_group",
            "auth.view_permission",
            "auth.change_group",
            "auth.change_permission",
            "auth.delete_group",
            "auth.view_group",
            "auth.add_permission",
            "auth.delete_permission",
            "chat.delete_unreadthread",
            "chat.view_unreadthread",
            "chat.delete_thread",
            "chat.add_messageattachment",
            "chat.change_post",
            "chat.view_message",
            "chat.add_message",
            "chat.can_resolve",
            "chat.change_message",
            "chat.delete_messageattachment",
            "chat.multi_threads",
            "chat.delete_message",
            "chat.change_messageattachment",
            "chat.add_thread",
            "chat.view_thread",
            "chat.view_post",
            "chat.view_messageattachment",
            "chat.add_unreadthread",
            "chat.change_thread",
            "chat.top_level_post",
            "chat.add_post",
            "chat.delete_post",
            "chat.change_unreadthread",
            "contenttypes.view_contenttype",
            "contenttypes.add_contenttype",
            "contenttypes.delete_contenttype",
            "contenttypes.change_contenttype",
            "core.delete_deadbuild",
            "core.add_build",
            "core.change_deadbuild",
            "core.delete_userloginactivity",
            "core.add_deadbuild",
            "core.view_build",
            "core.delete_build",
            "core.change_userloginactivity",
            "core.add_userloginactivity",
            "core.view_userloginactivity",
            "core.change_build",
            "core.view_deadbuild",
            "devices.delete_device",
            "devices.add_device",
            "devices.view_device",
            "devices.change_device",
            "interview.delete_interviewquestionchoice",
            "interview.change_interviewanswer",
            "interview.view_interviewquestionchoice",
            "interview.view_interviewquestion",
            "interview.add_interviewquestion",
            "interview.change_interviewquestionchoice",
            "interview.delete_interviewanswer",
            "interview.view_interviewanswer",
            "interview.change_interviewquestion",
            "interview.add_interviewquestionchoice",
            "interview.add_interviewanswer",
            "interview.delete_interviewquestion",
            "ldap.view_ldapconfig",
            "ldap.delete_ldapschoolconfig",
            "ldap.change_ldapconfig",
            "ldap.add_ldapschoolconfig",
            "ldap.change_ldapschoolconfig",
            "ldap.delete_ldapconfig",
            "ldap.add_ldapconfig",
            "ldap.view_ldapschoolconfig",
            "notifications.view_fcmdevicetoken",
            "notifications.delete_fcmdevicetoken",
            "notifications.admin_fcm_device_token",
            "notifications.add_fcmdevicetoken",
            "notifications.change_fcmdevicetoken",
            "reports.view_missingreport",
            "reports.delete_missingreport",
            "reports.add_missingreport",
            "reports.change_missingreport",
            "rest_hooks.view_hook",
            "rest_hooks.delete_hook",
            "rest_hooks.change_hook",
            "rest_hooks.add_hook",
            "saml.delete_samlschoolconfig",
            "saml.view_samlschoolconfig",
            "saml.add_samlschoolconfig",
            "sessions.delete_session",
            "saml.delete_samlconfig",
            "saml.add_samlconfig",
            "saml.change_samlconfig",
            "saml.view_samlconfig",
            "saml.change_samlschoolconfig",
            "sessions.change_session",
            "sessions.add_session",
            "sessions.view_session",
            "silk.view_response",
            "silk.view_request",
            "silk.change_profile",
            "silk.add_request",
            "silk.add_sqlquery",
            "silk.change_sqlquery",
            "silk.add_profile",
            "silk.change_request",
            "silk.delete_profile",
            "silk.view_sqlquery",
            "silk.view_profile",
            "silk.add_response",
            "silk.change_response",
            "silk.delete_request",
            "silk.delete_response",
            "silk.delete_sqlquery",
            "sites.view_site",
            "sites.change_site",
            "sites.add_site",
            "sites.delete_site",
            "schools.delete_chatmessage",
            "schools.add_room",
            "schools.change_alert",
            "schools.can_start_internal",
            "schools.add_ssoschoolredirect",
            "schools.add_alerthistory",
            "schools.can_see_pending_approval",
            "schools.delete_district",
            "schools.change_alerttype",
            "schools.delete_building",
            "schools.view_alertguidance",
            "schools.can_escalate_alert",
            "schools.change_chatmessage",
            "schools.delete_room",
            "schools.view_school",
            "schools.view_alertsettings",
            "schools.delete_alertsettings",
            "schools.view_room",
            "schools.delete_alerthistory",
            "schools.add_alertsettings",
            "schools.change_alertsettings",
            "schools.view_alert",
            "schools.change_building",
            "schools.view_chatmessage",
            "schools.add_district",
            "schools.delete_floor",
            "schools.view_alerthistory",
            "schools.add_building",
            "schools.delete_school",
            "schools.can_ignore_internal",
            "schools.change_ssoschoolredirect",
            "schools.view_alerttype",
            "schools.change_alertguidance",
            "schools.delete_alert",
            "schools.delete_ssoschoolredirect",
            "schools.view_district",
            "schools.add_floor",
            "schools.add_school",
            "schools.change_room",
            "schools.can_update_status",
            "schools.view_floor",
            "schools.add_alerttype",
            "schools.change_district",
            "schools.add_alertguidance",
            "schools.view_building",
            "schools.can_recieve_approval",
            "schools.change_alerthistory",
            "schools.can_set_cleared",
            "schools.change_school",
            "schools.delete_alertguidance",
            "schools.can_ignore_approval",
            "schools.view_ssoschoolredirect",
            "schools.add_alert",
            "schools.change_floor",
            "schools.add_chatmessage",
            "schools.delete_alerttype"
        )

        /**
         * The local predicate keeps only users whose isSuper is false.
         */
        fun notSuper() = ApiFilter<User>("is_superuser=false", filter = { !it.isSuper })

        /**
         * The parameter names only the permission, but the local predicate also lets a superuser
         * pass without it. chatUsers combines this filter with notSuper() to remove them again.
         */
        fun local() = ApiFilter<User>(
            "has_permission=accounts.has_default_locations",
            filter = { it.localUser || it.isSuper }
        )

        /**
         * permissionCleared is true for every superuser, so the local predicate drops all
         * superusers along with holders of can_set_cleared.
         */
        fun notResponders() = ApiFilter<User>(
            "without_permission=schools.can_set_cleared",
            filter = { !it.permissionCleared }
        )
    }

}
