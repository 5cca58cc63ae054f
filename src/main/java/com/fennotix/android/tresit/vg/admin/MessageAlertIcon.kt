/*
 * Gives a chat message's alert icon for the system row; a message without one yields null.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.fennotix.android.tresit.model.ChatMessage

internal object MessageAlertIcon : (ChatMessage)->Image? {
    override inline fun invoke(it: ChatMessage): Image? = it.alertIcon
}
