/*
 * Discards every HttpProgress update for a ChatAttachment request, so no progress is reported
 * anywhere.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.net.HttpProgress
import com.fennotix.android.tresit.model.ChatAttachment

internal object LocalChatAttachmentProgressIgnore : (HttpProgress<ChatAttachment>) -> Unit {
    override operator fun invoke(it: HttpProgress<ChatAttachment>) {}
}
