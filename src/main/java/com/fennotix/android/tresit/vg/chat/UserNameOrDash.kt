/*
 * Gives the user's name, or a dash when there is no user or no name.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.User

internal object UserNameOrDash : Function1<User?, String> {
    override fun invoke(user: User?): String = user?.name ?: "-"
}
