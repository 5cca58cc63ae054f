/*
 * Inflates the attachment dialog layout and keeps its root container and three text entries as
 * properties, so callers can reach the views once either setup overload has returned.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AttachmentDialogXml {
    lateinit var xmlRoot: View
    lateinit var dialogRoot: LinearLayout
    lateinit var video: TextView
    lateinit var image: TextView
    lateinit var file: TextView

    fun setup(dependency: ActivityAccess): View = this.setup(LayoutInflater
            .from(dependency.context)
            .inflate(R.layout.attachment_dialog, null, false))
    
    /**
     * Assigns every lateinit property, so reading one before this runs throws; a view lacking any
     * listed id makes its cast fail.
     */
    fun setup(view: View): View {
        xmlRoot = view
        dialogRoot = view.findViewById(R.id.dialogRoot) as LinearLayout
        video = view.findViewById(R.id.video) as TextView
        image = view.findViewById(R.id.image) as TextView
        file = view.findViewById(R.id.file) as TextView
        
        return xmlRoot
    }
}
