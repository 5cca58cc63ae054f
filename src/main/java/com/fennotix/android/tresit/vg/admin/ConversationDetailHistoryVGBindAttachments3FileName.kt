package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment

object ConversationDetailHistoryVGBindAttachments3FileName : (ChatAttachment) -> String {
    // Last path segment of the first present URL (video, image, doc), without the query
    override fun invoke(attachment: ChatAttachment): String {
        // For example "a/b/report.pdf?x=1" gives "report.pdf"; a present URL ending in '/' gives
        // "" without trying the next one.
        return (attachment.video?.substringAfterLast('/')
            ?.substringBefore('?') ?: attachment.image?.substringAfterLast('/')
            ?.substringBefore('?') ?: attachment.doc?.substringAfterLast('/')?.substringBefore('?')
        ?: "")
    }
}
