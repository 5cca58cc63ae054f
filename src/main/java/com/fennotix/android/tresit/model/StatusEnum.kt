package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

/**
 * A room's or user's safety status. comparableValue orders them from worst (Unsafe, 1) to best
 * (Cleared, 4); CombinedStatus.worst picks the lowest.
 */
enum class StatusEnum(val comparableValue: Int): Codable {
    Unsafe(1),
    Unknown(2),
    Safe(3),
    Cleared(4),
}
