/*
 * Picks an attachment's preview: the video thumbnail first, then the image thumbnail, and
 * otherwise the generic attachment drawable, so every row gets an image.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.model.ChatAttachment

internal object AlertHistoryDetailVGBindAttachments3Image : (ChatAttachment)->Image {
    override fun invoke(it: ChatAttachment): Image {
        return it.videoThumbnail?.asImage()
                ?: it.imageThumbnail?.asImage()
                ?: R.drawable.ic_attachment.asImage()
    }
}
