/*
 * Tap handler for an attachment cell. It forwards the observable itself, not its current value, to
 * the view generator's preview launcher along with the activity access.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.ChatAttachment

internal class ConversationDetailHistoryVGBindAttachments3Preview(
    private val vg: ConversationDetailHistoryVG,
    private val dependency: ActivityAccess,
    private val obs: ObservableProperty<ChatAttachment>
) : () -> Unit {
    override fun invoke() {
        vg.launchPreview(dependency, obs)
    }
}
