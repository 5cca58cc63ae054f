/*
 * Maps a chat attachment to a playable video by converting its video field; an attachment without
 * one yields null, so callers must handle that.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Video
import com.lightningkite.butterfly.asVideo
import com.fennotix.android.tresit.model.ChatAttachment

internal object AttachmentVideo : (ChatAttachment)->Video? {
    override inline fun invoke(it: ChatAttachment): Video? = it.video?.asVideo()
}
