/*
 * Defines three Codable alert states: Active, Scoped and Inactive.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

enum class AlertStatusEnum: Codable {
    Active,
    Scoped,
    Inactive,
}
