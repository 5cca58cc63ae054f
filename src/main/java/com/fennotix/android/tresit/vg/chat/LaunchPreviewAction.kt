/*
 * Tap action that hands the attachment observable itself, not its current value, to the view
 * generator's preview launcher.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.ChatAttachment

internal class LaunchPreviewAction(val vg: ConversationDetailVG, val dependency: ActivityAccess,  val obs: ObservableProperty<ChatAttachment>) : (() -> Unit) {
    override operator fun invoke() {
                        vg.launchPreview(dependency, obs)
                    }
}
