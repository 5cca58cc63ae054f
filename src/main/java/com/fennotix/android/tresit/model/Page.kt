/*
 * Holds one page of results, a total count, and optional next and previous strings.
 */
package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

data class Page<T: HasId>(
        val count: Int,
        val next: String?,
        val previous: String?,
        val results: List<T>
) : Codable
