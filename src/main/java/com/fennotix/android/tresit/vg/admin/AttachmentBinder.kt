/*
 * Builds a chat attachment view and binds its image and file-name label to an observable
 * attachment, so the view follows later changes to that attachment.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.fennotix.android.tresit.layouts.ComponentChatAttachmentXml
import com.fennotix.android.tresit.model.ChatAttachment

class AttachmentBinder(val dependency: ActivityAccess) :
    (ObservableProperty<ChatAttachment>) -> View {
    override fun invoke(attachment: ObservableProperty<ChatAttachment>): View {
        val view = ComponentChatAttachmentXml()
        // setup takes the activity access and returns the root view that the caller receives,
        // while the bindings below target the holder's child views.
        val viewR = view.setup(dependency)
        view.image.bindImage(attachment.map(ConversationDetailHistoryVGBindAttachments3Thumbnail))
        // The file-name label's visibility and its text come from two separate mappings of the
        // same attachment.
        view.fileName.bindExists(attachment.map(ConversationDetailHistoryVGBindAttachments3HasDoc))
        view.fileName.bindString(attachment.map(ConversationDetailHistoryVGBindAttachments3FileName))
        return viewR
    }
}
