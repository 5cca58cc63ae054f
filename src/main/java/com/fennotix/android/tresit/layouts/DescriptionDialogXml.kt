/*
 * Holds the views of the description_dialog layout: a multiline description field, a submit button
 * with its working flipper, and a background whose delegate is cast and kept alongside it. Both
 * setup overloads return the root; the one taking ActivityAccess inflates the layout first.
 */
package com.fennotix.android.tresit.layouts

class DescriptionDialogXml {
    lateinit var xmlRoot: android.view.View
    lateinit var background: com.lightningkite.butterfly.views.widget.CustomView
    lateinit var backgroundDelegate: com.fennotix.android.tresit.vg.FancyBackgroundDelegate
    lateinit var description: com.lightningkite.butterfly.views.widget.MultilineEditText
    lateinit var submitWorking: android.widget.ViewFlipper
    lateinit var submit: android.widget.Button
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess): android.view.View {
        // Inflated detached with no parent, so the root's layout_ attributes are not turned into
        // layout parameters here.
        val result = android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.description_dialog, null, false)
        return setup(result)
    }
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        this.background = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background)
        this.description = view.findViewById<com.lightningkite.butterfly.views.widget.MultilineEditText>(com.fennotix.android.tresit.R.id.description)
        this.submitWorking = view.findViewById<android.widget.ViewFlipper>(com.fennotix.android.tresit.R.id.submitWorking)
        this.submit = view.findViewById<android.widget.Button>(com.fennotix.android.tresit.R.id.submit)
        // Looks the background up a second time rather than reusing the field; the cast throws on
        // any other delegate type.
        this.backgroundDelegate = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background).delegate as com.fennotix.android.tresit.vg.FancyBackgroundDelegate
        return view
    }
}
