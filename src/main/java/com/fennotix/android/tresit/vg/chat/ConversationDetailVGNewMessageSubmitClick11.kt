/*
 * Pulls the uploaded attachment out of an HTTP progress update, giving null for updates that carry
 * no response.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.net.HttpProgress
import com.fennotix.android.tresit.model.ChatAttachment

internal object ConversationDetailVGNewMessageSubmitClick11 : Function1<com.lightningkite.butterfly.net.HttpProgress<com.fennotix.android.tresit.model.ChatAttachment>, com.fennotix.android.tresit.model.ChatAttachment?> {
    override fun invoke(it: HttpProgress<ChatAttachment>): ChatAttachment? = it.response
}
