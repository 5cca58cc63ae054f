/*
 * Builds uppercase initials from the first and last names, and a null user gives "??".
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object UserInitials1 : (User?)->String {
    override fun invoke(data: User?): String = "${data?.firstName?.getOrNull(0) ?: '?'}${data?.lastName?.getOrNull(
        0) ?: '?'}"
        .uppercase()
}
