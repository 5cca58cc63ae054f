/*
 * Builds one attachment cell by setting up the attachment layout, wiring a tap to preview and a
 * long press to download, and binding thumbnail, label visibility and label text. Each binding
 * maps the same observable attachment through a stateless converter.
 */
package com.fennotix.android.tresit.vg.admin

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.onLongClick
import com.fennotix.android.tresit.layouts.ComponentChatAttachmentXml
import com.fennotix.android.tresit.model.ChatAttachment

import android.view.View

internal class ConversationDetailHistoryVGBindAttachments3(
    private val dependency: ActivityAccess,
    private val vg: ConversationDetailHistoryVG
) : (ObservableProperty<ChatAttachment>) -> View {
    override fun invoke(obs: ObservableProperty<ChatAttachment>): View {
        val xml = ComponentChatAttachmentXml()
        // The view returned by setup is what this method hands back. The listeners and bindings
        // below attach to views of this same layout.
        val view = xml.setup(dependency)
        xml.xmlRoot.onClick(
            action = ConversationDetailHistoryVGBindAttachments3Preview(
                vg,
                dependency,
                obs
            )
        )
        // The observable itself is passed on, and the handler reads the attachment at press time.
        xml.xmlRoot.onLongClick(action = ConversationDetailHistoryVGBindAttachments3Download(
            vg,
            dependency,
            obs
        ))
        xml.image.bindImage(obs.map(ConversationDetailHistoryVGBindAttachments3Thumbnail))
        // The file-name label is shown only when the attachment has a doc.
        xml.fileName.bindExists(obs.map(ConversationDetailHistoryVGBindAttachments3HasDoc))
        xml.fileName.bindString(obs.map(ConversationDetailHistoryVGBindAttachments3FileName))
        return view
    }
}
