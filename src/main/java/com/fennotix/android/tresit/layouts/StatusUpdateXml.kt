/*
 * Binds the status update layout's cancel and post buttons to fields, after inflating the layout
 * from an activity context or taking a ready view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class StatusUpdateXml() {
    lateinit var xmlRoot: View
    lateinit var cancelMessage: Button
    lateinit var post: Button
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.status_update, null, false))
    }
    /**
     * Reading any field before this runs throws, because every field is lateinit.
     */
    fun setup(view:View): View {
        xmlRoot = view
        view.apply {
            cancelMessage = findViewById(R.id.cancelMessage)
            post = findViewById(R.id.post)
        }
        return view
    }
}
