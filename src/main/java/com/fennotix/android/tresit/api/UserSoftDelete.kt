package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.User
import java.util.Date

/**
 * Marks a copy deleted now, so a removed user stays cached in its soft-deleted form.
 */
internal object UserSoftDelete : (User) -> User {
    override fun invoke(it: User): User = it.copy(deleted = Date())
}
