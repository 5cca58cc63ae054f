/*
 * Maps an attachment's upload progress stream to its approximate completion fraction, as an
 * observable property that starts at 0 before any progress arrives.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.asObservableProperty

internal object AttachmentApproximate : Function1<ConversationDetailVG.LocalChatAttachment, ObservableProperty<Float>> {
    override fun invoke(it: ConversationDetailVG.LocalChatAttachment): ObservableProperty<Float> =
        it.progress.map { it.approximate }.asObservableProperty(0f)
}
