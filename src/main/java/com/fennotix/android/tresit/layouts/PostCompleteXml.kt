/*
 * Inflates the post_complete layout and holds typed references to its widgets, so callers reach
 * them as fields instead of looking them up by id. Either setup overload must run before any field
 * is read, because each lateinit field stays unset until setup(view) assigns it.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class PostCompleteXml {
    lateinit var xmlRoot: android.view.View
    lateinit var title: android.widget.TextView
    lateinit var close: android.widget.ImageButton
    lateinit var personType: android.widget.TextView
    lateinit var name: android.widget.TextView
    lateinit var time: android.widget.TextView
    lateinit var postDetails: android.widget.TextView
    lateinit var reason: com.lightningkite.butterfly.views.widget.MultilineEditText
    lateinit var cancel: android.widget.Button
    lateinit var completeWorking: android.widget.ViewFlipper
    lateinit var complete: android.widget.Button

    /**
     * Inflates with no parent and without attaching, so the caller must place the returned view
     * itself; that view is then passed to setup(view), which binds the fields.
     */
    fun setup(dependency: ActivityAccess): android.view.View = setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.post_complete, null, false))
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        close = view.findViewById(R.id.close)
        title = view.findViewById(R.id.title)
        personType = view.findViewById(R.id.personType)
        name = view.findViewById(R.id.name)
        time = view.findViewById(R.id.time)
        postDetails = view.findViewById(R.id.postDetails)
        reason = view.findViewById(R.id.reason)
        cancel = view.findViewById(R.id.cancel)
        completeWorking = view.findViewById(R.id.completeWorking)
        complete = view.findViewById(R.id.complete)
        return view
    }
}
