/*
 * Turns a chat attachment's image into an Image for preview, giving null when the attachment has
 * no image.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.ChatAttachment

internal object ConversationDetailVGLaunchPreview2 : Function1<com.fennotix.android.tresit.model.ChatAttachment, com.lightningkite.butterfly.Image?> {
    override fun invoke(it: ChatAttachment): Image? = it.image?.asImage()
}
