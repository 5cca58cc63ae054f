/*
 * Wraps a single alert_id string as a Codable response value.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

data class AlertHistoryIdResponse(val alert_id:String): Codable {}
