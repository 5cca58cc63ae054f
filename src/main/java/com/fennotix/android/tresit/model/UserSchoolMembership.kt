/*
 * A user's membership in a school, read and written with Jackson under the server's field names,
 * with five numbered default location slots. Slot helpers work by index 0 to 4. The add and remove
 * methods return an ApiModifier that pairs a server field name and value with a setter applying
 * the same change to a local copy. The companion's ApiFilters pair a query parameter with a
 * matching local predicate.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.fatalError
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import java.util.Date

data class UserSchoolMembership(
        override var id: Long = NO_ID,
        override var deleted: Date? = null,
        @JsonProperty("baseuser") val user: Long,
        val school: Long,
        @JsonProperty("included_in_internal") val includeInInternalAlert: Boolean = false,
        @JsonProperty("included_in_approval") val notifyOnApprovalRequired: Boolean = false,
        @JsonProperty("default_location1") val defaultLocation1: Long? = null,
        @JsonProperty("default_location2") val defaultLocation2: Long? = null,
        @JsonProperty("default_location3") val defaultLocation3: Long? = null,
        @JsonProperty("default_location4") val defaultLocation4: Long? = null,
        @JsonProperty("default_location5") val defaultLocation5: Long? = null
) : Codable, HasId, SoftDeletable {
    /**
     * Skips empty slots, so positions here need not match slot indexes: slots (null, 7, null, 9,
     * null) give [7, 9]. JsonIgnore keeps it out of serialized output.
     */
    @get:JsonIgnore
    val defaultLocations: List<Long> get() = listOfNotNull(defaultLocation1, defaultLocation2, defaultLocation3, defaultLocation4, defaultLocation5)

    private fun getDefault(index: Int = 0) = when (index) {
        0 -> defaultLocation1
        1 -> defaultLocation2
        2 -> defaultLocation3
        3 -> defaultLocation4
        4 -> defaultLocation5
        else -> null
    }

    /**
     * Index 0 to 4 maps to slots 1 to 5, and any other index ends in fatalError. A null roomId
     * empties the slot.
     */
    internal fun copyChangingDefault(index: Int = 0, roomId: Long?): UserSchoolMembership {
        return when (index) {
            0 -> copy(defaultLocation1 = roomId)
            1 -> copy(defaultLocation2 = roomId)
            2 -> copy(defaultLocation3 = roomId)
            3 -> copy(defaultLocation4 = roomId)
            4 -> copy(defaultLocation5 = roomId)
            else -> fatalError("We cap out at $defaultLocationCap default locations.  How did you do this?")
        }
    }

    /**
     * Picks the lowest empty slot: (3, null, 5, null, null) gives 1, which becomes key
     * default_location2. Gives null when all five are filled.
     */
    private fun findFreeDefaultIndex() = when {
        defaultLocation1 == null -> 0
        defaultLocation2 == null -> 1
        defaultLocation3 == null -> 2
        defaultLocation4 == null -> 3
        defaultLocation5 == null -> 4
        else -> null
    }

    companion object {
        const val defaultLocationCap = 5
        /**
         * The params string goes to the server, and the filter applies the same test to locally
         * held items.
         */
        fun forUser(user: Long) = ApiFilter<UserSchoolMembership>(
                params = "baseuser=$user",
                filter = { it.user == user }
        )

        fun forSchool(school: Long) = ApiFilter<UserSchoolMembership>(
                params = "school=$school",
                filter = { it.school == school }
        )
    }

    fun removeDefaultLocation(roomId: Long): ApiModifier<UserSchoolMembership>? {
        // Index over all slots, so empty slots before the match don't shift it
        val i = listOf(defaultLocation1, defaultLocation2, defaultLocation3, defaultLocation4, defaultLocation5).indexOf(roomId)
        // Null means the room is in no slot, so there is nothing to change. If the room fills
        // several slots, only the first is targeted.
        if (i == -1) return null
        // Adding one to the index yields the JSON field name of that slot, and a null value
        // empties it on the server.
        return ApiModifier<UserSchoolMembership>(
                key = "default_location${i + 1}",
                value = null,
                setter = { it.copyChangingDefault(i, null) }
        )
    }

    fun addDefaultLocation(roomId: Long): ApiModifier<UserSchoolMembership>? {
        // Null when every slot is taken, since the cap of five is never exceeded.
        val i = findFreeDefaultIndex() ?: return null
        return ApiModifier<UserSchoolMembership>(
                key = "default_location${i + 1}",
                value = roomId,
                setter = { it.copyChangingDefault(i, roomId) }
        )
    }
}
