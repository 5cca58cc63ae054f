/*
 * Reports whether an attachment upload failed. It is true once progress reaches the Done phase
 * with no response, and false at the start and while the upload is running.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.net.HttpPhase
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.asObservableProperty

internal object AttachmentFailed : Function1<ConversationDetailVG.LocalChatAttachment, ObservableProperty<Boolean>> {
    override fun invoke(it: ConversationDetailVG.LocalChatAttachment): ObservableProperty<Boolean> =
        it.progress.map { it.phase == HttpPhase.Done && it.response == null }.asObservableProperty(false)
}
