/*
 * Binds the widgets of the post_create layout to typed fields and styles the school spinner along
 * the way. setup(dependency) inflates the layout and delegates to setup(view), which fills every
 * field and returns the same view.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.fennotix.android.tresit.R

class PostCreateXml {
    lateinit var xmlRoot: android.view.View
    lateinit var school: android.widget.Spinner
    lateinit var editTitle: android.widget.EditText
    lateinit var editContent: com.lightningkite.butterfly.views.widget.MultilineEditText
    lateinit var cancel: android.widget.Button
    lateinit var completeWorking: android.widget.ViewFlipper
    lateinit var post: android.widget.Button

    fun setup(dependency: ActivityAccess): android.view.View = setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.post_create, null, false))
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        school = view.findViewById(R.id.school)
        editTitle = view.findViewById(R.id.edit_title)
        editContent = view.findViewById(R.id.edit_content)
        cancel = view.findViewById(R.id.cancel)
        completeWorking = view.findViewById(R.id.completeWorking)
        post = view.findViewById(R.id.post)
        // The styling needs school to be assigned already, so it comes after the lookups; the text
        // size is 14 and the color comes from the foreground color resource of the view's context.
        school.setSpinnerTextSize(14.0)
        school.setSpinnerTextColor(view.context.getColor(R.color.foreground))
        return view
    }
}
