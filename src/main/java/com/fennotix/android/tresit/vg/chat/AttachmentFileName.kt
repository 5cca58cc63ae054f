/*
 * Derives a display file name from an attachment's url, checking video, then image, then doc, and
 * returning an empty string when none is set.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatAttachment

internal object AttachmentFileName : (ChatAttachment) -> String {
    override operator fun invoke(it: ChatAttachment): String {
        return when {
            // Keeps the text after the last slash and drops any query, so "a/b/clip.mp4?x=1"
            // becomes "clip.mp4"; the same cut applies to image and doc urls.
            it.video != null -> it.video!!.substringAfterLast('/').substringBefore('?')
            it.image != null -> it.image!!.substringAfterLast('/').substringBefore('?')
            it.doc != null -> it.doc!!.substringAfterLast('/').substringBefore('?')
            else -> ""
        }
    }
}
