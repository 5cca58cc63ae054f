/*
 * Plays a video as soon as the player is bound, with a close button that dismisses the stack and a
 * download button. The download button exists only while the video is a remote URL. Downloading
 * first shows a dialog naming the file and starts the activity's download of the URL only from
 * that dialog's action.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.Video
import com.lightningkite.butterfly.VideoRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindAndStart
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.ViewStringTemplate
import com.lightningkite.butterfly.views.downloadFile
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.VideoPreviewXml

class VideoPreviewVG(val stack: ObservableStack<ViewGenerator>, val video: ObservableProperty<Video>) : ViewGenerator() {
    override fun generate(dependency: ActivityAccess): View {
        val xml = VideoPreviewXml()
        val parent = xml.setup(dependency)

        xml.videoPlayer.bindAndStart(video)

        xml.closeButton.onClick { closeButtonClick() }

        xml.download.onClick { downloadClick(dependency) }
        // Local or other non-URL videos hide the button, because downloadClick can only get a URL
        // from a VideoRemoteUrl.
        xml.download.bindExists(video.map { it is VideoRemoteUrl })

        return parent
    }

    fun closeButtonClick() {
        stack.dismiss()
    }

    fun downloadClick(dependency: ActivityAccess){
        // The video is read when the click happens. A non-remote video or a blank URL ends the
        // click without any dialog.
        val url = (video.value as? VideoRemoteUrl)?.url
        if(url.isNullOrBlank()) return
        // Keeps the last path segment and drops any query, so a/b/clip.mp4?x=1 gives clip.mp4.
        val fileName = url.substringAfterLast('/').substringBefore('?')

        showDialog(DialogRequest(ViewStringTemplate(ViewStringResource(R.string.download_x), listOf(fileName)), {
            dependency.downloadFile(url)
        }))
    }

    override val title: String get() = "Video Preview"
}
