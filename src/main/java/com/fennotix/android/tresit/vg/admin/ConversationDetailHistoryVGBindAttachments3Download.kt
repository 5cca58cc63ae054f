/*
 * Long-press handler for an attachment cell. It reads the attachment from the observable when
 * pressed, not when constructed, and asks the view generator to download it.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.ChatAttachment

internal class ConversationDetailHistoryVGBindAttachments3Download(
    private val vg: ConversationDetailHistoryVG,
    private val dependency: ActivityAccess,
    private val obs: ObservableProperty<ChatAttachment>
) : () -> Unit {
    override fun invoke() {
        vg.launchDownload(dependency, obs.value)
    }
}
