/*
 * True only for attachments carrying a doc url; the item factory uses it to show file names.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.ChatAttachment

internal object HasDocument : (ChatAttachment) -> Boolean {
    override operator fun invoke(it: ChatAttachment) = it.doc != null
}
