/*
 * Initials for sent attachment rows: the first letter of the first name and of the last name, each
 * skipped when missing.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

internal object SentAttachmentsUserInitials : (User?)->String {
    override inline fun invoke(it: User?): String = it?.firstName.orEmpty().take(1) + it?.lastName.orEmpty().take(1)
}
