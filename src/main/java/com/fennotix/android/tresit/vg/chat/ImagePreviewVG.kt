/*
 * Shows an observable image in a preview screen, with a close button that acts on the shared
 * navigation stack and a download button that exists only while the image is a remote URL.
 * Download reads the image value at click time, derives a file name from the URL and asks for
 * confirmation in a dialog before handing the URL to the activity's downloader.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.ImageRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.showDialog
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.ViewStringTemplate
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.downloadFile
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ImagePreviewXml

class ImagePreviewVG(
    val image: ObservableProperty<Image>,
    val stack: ObservableStack<ViewGenerator>
) :
    ViewGenerator() {
    /**
     * Each call builds a fresh layout and binds it, so the view always follows later changes to
     * image.
     */
    override fun generate(dependency: ActivityAccess): View {
        val xml = ImagePreviewXml()
        val view = xml.setup(dependency)
        xml.image.bindImage(image)
        xml.closeButton.onClick { closeButtonClick() }
        xml.download.onClick { downloadClick(dependency) }
        // Downloading is only offered for remote images
        xml.download.bindExists(image.map { it is ImageRemoteUrl })
        return view
    }

    override val title: String
        get() = "Image Preview"

    fun closeButtonClick() {
        stack.dismiss()
    }

    fun downloadClick(dependency: ActivityAccess) {
        // Non-remote images cast to null, so the click then does nothing.
        val url = image.value as? ImageRemoteUrl
        val path = url?.url
        if(path.isNullOrBlank().not()) {
            // File name is the last path segment without the query string
            val fileName = path!!.substringAfterLast('/').substringBefore('?')
            // A path like /files/photo.jpg?size=2 gives photo.jpg, which fills the confirmation
            // text; downloading starts only from the dialog's action.
            showDialog(DialogRequest(ViewStringTemplate(ViewStringResource(R.string.download_x), listOf(fileName))) {
                dependency.downloadFile(path)
            })
        }
    }
}
