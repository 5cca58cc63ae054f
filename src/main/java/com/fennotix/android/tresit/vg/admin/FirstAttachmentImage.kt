/*
 * Returns the first attachment's image, or null when there is no attachment or no image.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.ChatMessage

internal object FirstAttachmentImage : (ChatMessage)->Image? {
    override fun invoke(it: ChatMessage): Image? = it.attachmentsDeep.firstOrNull()?.image?.asImage()
}
