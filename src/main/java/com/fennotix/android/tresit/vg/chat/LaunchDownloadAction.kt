/*
 * Long-press action that asks the conversation view generator to download an attachment, reading
 * the observable's value at the moment of the press.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.model.ChatAttachment

internal class LaunchDownloadAction(val vg: ConversationDetailVG, val dependency: ActivityAccess, val obs: ObservableProperty<ChatAttachment>) : (() -> Unit) {
    override operator fun invoke() {
                        vg.launchDownload(dependency, obs.value)
                    }
}
