/*
 * Picks the image of a message's first attachment, or null when there are no attachments or the
 * first has no image.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.ChatMessage

object ThreadMessageImage : (ChatMessage) -> Image? {
    override fun invoke(it: ChatMessage): Image? {
        return it.attachmentsDeep.firstOrNull()?.image?.asImage()
    }
}
