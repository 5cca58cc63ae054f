/*
 * Models a serializable room, with companion factories that pair an API field or query string with
 * a matching local copy or predicate as ApiModifier and ApiFilter objects. The derived
 * combinedStatus joins the safety status with the medical flag and is left out of JSON.
 */
package com.fennotix.android.tresit.model

import android.util.Log
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.util.percentEncoded

data class Room(
    override var id: Long = NO_ID,
    val floor: Long,
    val building: Long? = null,
    val school: Long? = null,
    val name: String,
    val safe: StatusEnum? = null,
    @JsonProperty("needs_medical_attention") val needsMedicalAttention: Boolean = false
) : Codable, HasId {

    /**
     * Only logs a warning, never throws, when a room with an id lacks its building or school.
     */
    init {
        if (id != NO_ID && (building == null || school == null)) {
            Log.w("Room", "Created with id $id but a missing building or school: $this")
        }
    }

    companion object {
        fun setStatus(safe: StatusEnum) = ApiModifier<Room>(
                "safe",
                safe
        ) { it.copy(safe = safe) }

        /**
         * Sends null for "safe", so the room's status can be cleared.
         */
        fun setNullStatus() = ApiModifier<Room>(
                "safe",
                null
        ) { it.copy(safe = null) }

        fun setNeedsMedical(need: Boolean) = ApiModifier<Room>(
                "needs_medical_attention",
                need
        ) { it.copy(needsMedicalAttention = need) }

        /**
         * The server gets the percent-encoded query, while the local predicate does a
         * case-insensitive substring match on name, so "lab" matches "Chem Lab".
         */
        fun textSearch(query: String) = ApiFilter<Room>(
                "query=${query.percentEncoded()}"
        ) { it.name.contains(query, ignoreCase = true) }

        fun forSchool(schoolId: Long) = ApiFilter<Room>(
                "school=$schoolId"
        ) { it.school == schoolId }

        fun forBuilding(buildingId: Long) = ApiFilter<Room>(
                "building=$buildingId"
        ) { it.building == buildingId }

        fun forId(roomId: Long) = ApiFilter<Room>(
                "id=$roomId"
        ) { it.id == roomId }

        fun forFloor(floorId: Long) = ApiFilter<Room>(
                "floor=$floorId"
        ) { it.floor == floorId }
    }

    /**
     * Null whenever safe is null, whatever needsMedicalAttention holds.
     */
    @get:JsonIgnore
    val combinedStatus: CombinedStatus?
        get() = safe?.let {
            CombinedStatus(it, needsMedicalAttention)
        }
}
