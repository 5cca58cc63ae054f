/*
 * Scores each room from its combined status and compares the scores in ascending order.
 */
package com.fennotix.android.tresit.vg.map

import com.fennotix.android.tresit.map.RoomGeoShape
import com.fennotix.android.tresit.model.CombinedStatus
import kotlin.Pair
import kotlin.comparisons.compareValues

// Sorts rooms by urgency, medical attention weighing most; the most urgent come last.
internal class RoomStatusComparator : Comparator<Pair<RoomGeoShape, CombinedStatus?>> {

    override fun compare(a: Pair<RoomGeoShape, CombinedStatus?>, b: Pair<RoomGeoShape, CombinedStatus?>): Int {
        // The score adds 8 when medical attention is needed, plus 5 minus the status's
        // comparableValue; for example, comparableValue 2 scores 3, or 11 with medical attention,
        // and a null status scores 0.
        val aBadValue =
                ((if (a.second?.needsMedicalAttention == true) 8 else 0) + (a.second?.let { 5 - it.status.comparableValue }
                        ?: 0))
        val bBadValue =
                ((if (b.second?.needsMedicalAttention == true) 8 else 0) + (b.second?.let { 5 - it.status.comparableValue }
                        ?: 0))
        return compareValues(aBadValue, bBadValue)
    }
}
