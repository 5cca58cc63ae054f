/*
 * Initials for plain rows: one letter from the first name, then one from the last, each skipped
 * when absent.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object UserInitials : (User?)->String {
    override inline fun invoke(it: User?): String = it?.firstName.orEmpty().take(1) + it?.lastName.orEmpty().take(1)
}
