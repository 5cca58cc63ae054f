package com.fennotix.android.tresit.model

import com.lightningkite.butterfly.Codable

/**
 * Marks a thread as holding messages the user has not read yet; deleting it marks them read.
 */
data class UnreadThread(
        override var id: Long = NO_ID,
        val thread: Long,
        val user: Long
) : Codable, HasId
