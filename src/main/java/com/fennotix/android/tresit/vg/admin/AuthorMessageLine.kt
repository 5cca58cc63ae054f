/*
 * Prefixes a message with its author's name and a bar; a null user reads as "Unknown Author |
 * text".
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object AuthorMessageLine : (String, User?)->String {
    override inline fun invoke(message: String, it: User?): String {
        return "${it?.firstName ?: "Unknown"} ${it?.lastName ?: "Author"} | $message"
    }
}
