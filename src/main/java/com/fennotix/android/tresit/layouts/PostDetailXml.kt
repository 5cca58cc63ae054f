/*
 * Inflates the post_detail layout and keeps typed references to its title, its close button and
 * the text fields for the post and its resolution. The fields stay unset until setup(view) runs,
 * and reading one before that throws.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class PostDetailXml {
    lateinit var xmlRoot: android.view.View
    lateinit var title: android.widget.TextView
    lateinit var close: android.widget.ImageButton
    lateinit var postDetails: android.widget.TextView
    lateinit var name: android.widget.TextView
    lateinit var time: android.widget.TextView
    lateinit var resolveDetails: android.widget.TextView
    lateinit var resolvedName: android.widget.TextView
    lateinit var resolvedTime: android.widget.TextView

    fun setup(dependency: ActivityAccess): android.view.View = setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.post_detail, null, false))
    /**
     * Looks up each widget by id in the given view, which may come from setup(dependency) or be
     * inflated elsewhere, and returns that same view.
     */
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        title = view.findViewById(R.id.title)
        close = view.findViewById(R.id.close)
        postDetails = view.findViewById(R.id.postDetails)
        name = view.findViewById(R.id.name)
        time = view.findViewById(R.id.time)
        resolveDetails = view.findViewById(R.id.resolveDetails)
        resolvedName = view.findViewById(R.id.resolvedName)
        resolvedTime = view.findViewById(R.id.resolvedTime)
        return view
    }
}
