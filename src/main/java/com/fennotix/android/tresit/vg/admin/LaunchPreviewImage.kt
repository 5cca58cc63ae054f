/*
 * Maps a chat attachment to a displayable image, or null when it has no image.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.ChatAttachment

object LaunchPreviewImage : (ChatAttachment) -> Image? {
    override fun invoke(attachment: ChatAttachment): Image? {
        return attachment.image?.asImage()
    }
}
