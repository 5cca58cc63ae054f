/*
 * Initials for sent rows take one letter from each name, so a null user gives an empty string.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object SentUserInitials : (User?)->String {
    override inline fun invoke(it: User?): String = it?.firstName.orEmpty().take(1) + it?.lastName.orEmpty().take(1)
}
