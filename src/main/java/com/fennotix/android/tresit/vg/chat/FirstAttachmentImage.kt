/*
 * Returns the image of the first attachmentsDeep entry, or null when there are no attachments or
 * that entry has no image.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.ChatMessage

internal object FirstAttachmentImage : Function1<ChatMessage, Image?> {
    override fun invoke(it: ChatMessage): Image? = it.attachmentsDeep.firstOrNull()?.image?.asImage()
}
