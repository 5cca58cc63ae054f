/*
 * Builds the view for one attachment in a conversation. It sets up the attachment layout, sends a
 * tap to the view generator's preview and a long press to its download, and binds the thumbnail
 * and file name. Each binding maps the same observable attachment, so the row follows changes to
 * its value.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.onLongClick
import com.fennotix.android.tresit.layouts.ComponentChatAttachmentXml
import com.fennotix.android.tresit.model.ChatAttachment

internal class AttachmentItemFactory(val dependency: ActivityAccess, val vg: ConversationDetailVG) : (ObservableProperty<ChatAttachment>) -> View {
        override operator fun invoke(obs: ObservableProperty<ChatAttachment>): View {
            val xml = ComponentChatAttachmentXml()
            val v = xml.setup(dependency)
            // Both actions keep the observable rather than a copy of its value, so they work on
            // whatever attachment the row holds when pressed.
            xml.xmlRoot.onClick(action = LaunchPreviewAction(vg, dependency, obs))
            xml.xmlRoot.onLongClick(action = LaunchDownloadAction(vg, dependency, obs))
            xml.image.bindImage(obs.map(AttachmentImage))

            // The file name is shown only for documents; images and videos rely on the thumbnail
            // alone.
            xml.fileName.bindExists(obs.map(HasDocument))
            xml.fileName.bindString(obs.map(AttachmentFileName))

            return v
        }
    }
