package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.UserSchoolMembership
import java.util.Date

internal object UserSchoolMembershipTimestampRefresher : (UserSchoolMembership) -> UserSchoolMembership {
    override fun invoke(it: UserSchoolMembership): UserSchoolMembership {
        // Returns a copy marked deleted now; nothing else changes.
        return it.copy(deleted = Date())
    }
}
