/*
 * Reports whether an attachment upload is still running, which is true for every phase other than
 * Done. It starts as false, so nothing shows before the first progress arrives.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.net.HttpPhase
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.asObservableProperty

internal object AttachmentNotDone : Function1<ConversationDetailVG.LocalChatAttachment, ObservableProperty<Boolean>> {
    override fun invoke(it: ConversationDetailVG.LocalChatAttachment): ObservableProperty<Boolean> =
        it.progress.map { it.phase != HttpPhase.Done }.asObservableProperty(false)
}
