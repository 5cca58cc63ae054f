/*
 * Prefixes the message with the author's first and last name; a null author gives "Unknown Author
 * | hi".
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

object AuthorNameSuffix : (String, User?)->String {
    override fun invoke(message: String, author: User?) = "${author?.firstName ?: "Unknown"} ${author?.lastName ?: "Author"} | $message"
}
