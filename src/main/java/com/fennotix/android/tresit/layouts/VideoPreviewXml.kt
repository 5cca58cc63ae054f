/*
 * Binds the video preview layout: a VideoPlayer plus close and download image buttons, found by id
 * in either a freshly inflated view or one the caller supplies. The dependency-based setup only
 * inflates the layout and passes it to the view-based setup, which does the binding.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VideoPlayer
import com.fennotix.android.tresit.R

class VideoPreviewXml() {
    lateinit var xmlRoot: View
    lateinit var videoPlayer: VideoPlayer
    lateinit var closeButton: ImageButton
    lateinit var download: ImageButton
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.video_preview, null, false))
    }
    fun setup(view:View): View {
        xmlRoot = view
        view.apply {
            videoPlayer = findViewById(R.id.videoPlayer)
            closeButton = findViewById(R.id.closeButton)
            download = findViewById(R.id.download)
        }
        return view
    }
}
