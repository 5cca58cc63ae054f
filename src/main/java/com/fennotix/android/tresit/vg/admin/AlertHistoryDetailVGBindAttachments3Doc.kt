/*
 * True when the attachment has a doc; this decides whether the row's legend is shown.
 */
package com.fennotix.android.tresit.vg.admin

import com.fennotix.android.tresit.model.ChatAttachment

internal object AlertHistoryDetailVGBindAttachments3Doc : (ChatAttachment)->Boolean {
    override fun invoke(it: ChatAttachment): Boolean {
        return it.doc != null
    }
}
