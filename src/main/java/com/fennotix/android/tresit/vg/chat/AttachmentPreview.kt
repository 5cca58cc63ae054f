/*
 * Builds and binds the row view for one local chat attachment held in an observable property.
 * Every widget reads from that same property, so a new attachment value refreshes the preview
 * image, file name, progress bar and error marker. The remove button's action receives the
 * property and the view-group.
 */
package com.fennotix.android.tresit.vg.chat

import android.graphics.PointF
import android.view.View
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asVideo
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.asObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindFloat
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.thumbnail
import com.lightningkite.butterfly.views.getMimeType
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentChatAttachmentPreviewXml
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class AttachmentPreview(private val dependency: ActivityAccess, private val vg: ConversationDetailVG) : Function1<ObservableProperty<ConversationDetailVG.LocalChatAttachment>, View> {

    override fun invoke(obs: ObservableProperty<ConversationDetailVG.LocalChatAttachment>): View {
        val xml = ComponentChatAttachmentPreviewXml()
        val view = xml.setup(dependency)
        xml.remove.onClick(action = RemoveAttachmentAction(obs, vg))
        // switchMap drops the previous attachment's preview source when the value changes, so a
        // slow video thumbnail for an earlier attachment cannot replace the current image. The
        // icon is the initial value shown before any source emits.
        xml.image.bindImage(obs.observableNN.switchMap { previewSource(dependency, it) }.asObservableProperty(R.drawable.ic_attachment.asImage()))
        xml.fileName.bindString(obs.map(AttachmentDisplayName(dependency)))
        // The progress bar is visible while the upload is not Done, and its fill follows the
        // approximate fraction. The error marker appears only after Done with no response.
        xml.progress.bindExists(obs.flatMap(AttachmentNotDone))
        xml.progress.bindFloat(obs.flatMap(AttachmentApproximate))
        xml.error.bindExists(obs.flatMap(AttachmentFailed))
        return view
    }

    // Videos show the attachment icon until their thumbnail is ready.
    private fun previewSource(dependency: ActivityAccess, it: ConversationDetailVG.LocalChatAttachment): ObservableSource<Image> =
        it.uri?.let { uri ->
            dependency.getMimeType(uri)?.let { mime ->
                when {
                    // An attachment with no uri, or with a mime type that cannot be found, gets a
                    // never-emitting source, so the icon initial value stays.
                    mime.startsWith("image/") -> Observable.just(uri.asImage())
                    // concat subscribes to the thumbnail only after the icon has been emitted. It
                    // asks for the frame at time 0 with a 500 by 500 size.
                    mime.startsWith("video/") -> Observable.concat(
                        Observable.just(R.drawable.ic_attachment.asImage()),
                        uri.asVideo().thumbnail(0L, PointF(500f, 500f)).toObservable()
                    )
                    else -> Observable.just(R.drawable.ic_attachment.asImage())
                }
            }
        } ?: Observable.never<Image>()
}
