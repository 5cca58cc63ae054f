/*
 * Builds attachment-row initials from one letter of each name; a missing name adds no letter.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object AttachmentsUserInitials : (User?)->String {
    override inline fun invoke(it: User?): String = it?.firstName.orEmpty().take(1) + it?.lastName.orEmpty().take(1)
}
