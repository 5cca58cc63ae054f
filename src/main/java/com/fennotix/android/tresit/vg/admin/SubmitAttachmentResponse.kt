/*
 * Pulls the attachment response out of an upload progress update, giving null when none is
 * present.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.net.HttpProgress
import com.fennotix.android.tresit.model.ChatAttachment

object SubmitAttachmentResponse : (HttpProgress<ChatAttachment>) -> ChatAttachment? {
    override fun invoke(progress: HttpProgress<ChatAttachment>): ChatAttachment? {
        return progress.response
    }
}
