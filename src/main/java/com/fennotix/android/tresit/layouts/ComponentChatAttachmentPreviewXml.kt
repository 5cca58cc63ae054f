/*
 * Binds the views of the component_chat_attachment_preview layout to fields, so the code that
 * fills a preview can set its picture, name, progress and error state directly.
 * setup(ActivityAccess) inflates a detached copy and hands it to setup(View), which also accepts a
 * view that was inflated elsewhere.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.HorizontalProgressBar
import com.fennotix.android.tresit.R

class ComponentChatAttachmentPreviewXml {
    lateinit var xmlRoot: View

    lateinit var image: ImageView
    lateinit var remove: ImageButton
    lateinit var fileName: TextView
    lateinit var progress: HorizontalProgressBar
    lateinit var error: ImageView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_chat_attachment_preview, null, false))
    }

    /**
     * Reassigns every field on each call, so one instance can be pointed at a new view; every
     * field is lateinit and throws if it is read before this has run.
     */
    fun setup(view: View): View {
        xmlRoot = view
        image = view.findViewById(R.id.image)
        remove = view.findViewById(R.id.remove)
        fileName = view.findViewById(R.id.fileName)
        progress = view.findViewById(R.id.progress)
        error = view.findViewById(R.id.error)
        return view
    }
}
