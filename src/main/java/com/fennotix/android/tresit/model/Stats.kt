package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

/**
 * Admin dashboard figures, read from /api/v2/stats/ under these JSON names.
 */
data class Stats(
    val total_users: Int? = null,
    val most_used_alert: String? = null,
    val total_alert_types: Int? = null,
    val alerts_this_month: Int? = null,
    val avg_mess_per_alert: Float? = null
) : Codable
