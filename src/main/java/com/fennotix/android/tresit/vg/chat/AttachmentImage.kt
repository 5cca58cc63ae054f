/*
 * Picks the picture shown for an attachment: the video thumbnail first, then the image thumbnail,
 * and otherwise the generic attachment drawable.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.model.ChatAttachment

internal object AttachmentImage : (ChatAttachment) -> Image? {
    override operator fun invoke(it: ChatAttachment): Image? {
                        // The drawable fallback means attachments without any thumbnail, such as
                        // documents, still show an icon.
                        return it.videoThumbnail?.asImage() ?:
                                it.imageThumbnail?.asImage() ?:
                                R.drawable.ic_attachment.asImage()
                    }
}
