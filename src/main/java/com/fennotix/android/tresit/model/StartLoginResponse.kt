package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

/**
 * How an email signs in: a single sign-on URL to open, or null for password entry.
 */
data class StartLoginResponse(val url: String? = null) : Codable
