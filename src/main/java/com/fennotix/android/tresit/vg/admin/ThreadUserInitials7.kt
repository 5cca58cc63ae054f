/*
 * Makes uppercase initials: first name ann and last name lee give AL, an empty name part gives ?,
 * and no user gives ??.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

object ThreadUserInitials7 : (User?) -> String {
    override fun invoke(p1: User?) = p1?.let { "${it.firstName.getOrNull(0) ?: "?"}${it.lastName.getOrNull(0) ?: "?"}".uppercase() }
        ?: "??"
}
