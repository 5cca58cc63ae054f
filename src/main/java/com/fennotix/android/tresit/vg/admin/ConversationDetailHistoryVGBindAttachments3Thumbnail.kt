/*
 * Picks a cell image: the video thumbnail first, then the image thumbnail. When both are null, it
 * uses the generic attachment drawable.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.model.ChatAttachment

object ConversationDetailHistoryVGBindAttachments3Thumbnail : (ChatAttachment) -> Image {
    override fun invoke(attachment: ChatAttachment): Image {
        return attachment.videoThumbnail?.asImage() ?: attachment.imageThumbnail?.asImage()
        ?: R.drawable.ic_attachment.asImage()
    }
}
