/*
 * Prefixes a detail line with the author's name, using "Unknown" for a missing first name and
 * "Author" for a missing last name, so a null user gives "Unknown Author | x".
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User
import kotlin.jvm.internal.Lambda

private object ConversationDetailVG_generate_9_details_4 : Lambda<String>(2), (String, User?)->String {
    override fun invoke(message: String, user: User?): String = "${user?.firstName ?: "Unknown"} ${user?.lastName ?: "Author"} | ${message}"
}
