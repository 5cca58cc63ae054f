/*
 * Binds the views of the component_chat_attachment layout to fields. setup(ActivityAccess)
 * inflates a detached copy, and setup(View) fills the fields from a given view and returns that
 * same view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentChatAttachmentXml {
    lateinit var xmlRoot: View

    lateinit var image: ImageView
    lateinit var fileName: TextView
    lateinit var dummyVideoPreview: View
    lateinit var dummyImagePreview: View
    lateinit var legend: TextView

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_chat_attachment, null, false))
    }

    /**
     * Uses the same ids as the sent-attachment binding plus legend. A layout passed in here
     * therefore needs a legend view as well as those shared ids.
     */
    fun setup(view: View): View {
        xmlRoot = view
        image = view.findViewById(R.id.image)
        fileName = view.findViewById(R.id.fileName)
        dummyVideoPreview = view.findViewById(R.id.dummyVideoPreview)
        dummyImagePreview = view.findViewById(R.id.dummyImagePreview)
        legend = view.findViewById(R.id.legend)
        return view
    }
}
