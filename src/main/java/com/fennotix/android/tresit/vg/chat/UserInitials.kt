/*
 * Builds two uppercase initials from the first and last names, using ? for an empty name part and
 * ?? when there is no user.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User
import java.util.Locale

internal object UserInitials : Function1<User?, String> {
    override fun invoke(user: User?): String = user?.let {
        (it.firstName.getOrNull(0) ?: '?').toString() + (it.lastName.getOrNull(0)
            ?: '?').toString()
    }?.uppercase(Locale.getDefault()) ?: "??"
}
