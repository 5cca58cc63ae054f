/*
 * Derives a display file name from the first of video, image or doc that is set, or returns an
 * empty string when none is set.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment

internal object AlertHistoryDetailVGBindAttachments3Name : (ChatAttachment)->String {
    override fun invoke(it: ChatAttachment): String {
        // Keeps the text after the last slash and cuts it at the first "?", so
        // "files/clip.mp4?sig=1" becomes "clip.mp4".
        return if (it.video != null)
                it.video.substringAfterLast('/').substringBefore('?')
            else if (it.image != null)
                it.image.substringAfterLast('/').substringBefore('?')
            else if (it.doc != null)
                it.doc.substringAfterLast('/').substringBefore('?')
            else ""
    }
}
