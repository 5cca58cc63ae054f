/*
 * Turns a chat attachment's video into a Video for preview, giving null when the attachment has no
 * video.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Video
import com.lightningkite.butterfly.asVideo
import com.fennotix.android.tresit.model.ChatAttachment

internal object ConversationDetailVGLaunchPreview1 : Function1<com.fennotix.android.tresit.model.ChatAttachment, com.lightningkite.butterfly.Video?> {
    override fun invoke(it: ChatAttachment): Video? = it.video?.asVideo()
}
