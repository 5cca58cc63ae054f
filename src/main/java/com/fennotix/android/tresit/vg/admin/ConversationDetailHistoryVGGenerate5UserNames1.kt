/*
 * User name for display, or "-" when the user or its name is null.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.User

object ConversationDetailHistoryVGGenerate5UserNames1 : (User?) -> String {
    override fun invoke(user: User?): String {
        return user?.name ?: "-"
    }
}
