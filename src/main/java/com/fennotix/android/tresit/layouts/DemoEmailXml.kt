/*
 * Binds the views of the demo_email layout to typed fields. setup with an ActivityAccess inflates
 * the layout and hands the root to setup with a view, which looks each child up by id and stores
 * it. Every field is lateinit, so reading one before setup throws
 * UninitializedPropertyAccessException.
 */
package com.fennotix.android.tresit.layouts

class DemoEmailXml {
    lateinit var xmlRoot: android.view.View
    lateinit var background: com.lightningkite.butterfly.views.widget.CustomView
    lateinit var backgroundDelegate: com.fennotix.android.tresit.vg.FancyBackgroundDelegate
    lateinit var email: android.widget.EditText
    lateinit var submitWorking: android.widget.ViewFlipper
    lateinit var submit: android.widget.Button
    lateinit var skip: android.widget.Button
    lateinit var back: android.widget.ImageButton
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess): android.view.View {
        // Inflated with no parent and not attached, so the caller must add the returned root to a
        // container; the root's layout_ attributes are not applied here.
        val result = android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.demo_email, null, false)
        return setup(result)
    }
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        this.background = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background)
        this.email = view.findViewById<android.widget.EditText>(com.fennotix.android.tresit.R.id.email)
        this.submitWorking = view.findViewById<android.widget.ViewFlipper>(com.fennotix.android.tresit.R.id.submitWorking)
        this.submit = view.findViewById<android.widget.Button>(com.fennotix.android.tresit.R.id.submit)
        this.skip = view.findViewById<android.widget.Button>(com.fennotix.android.tresit.R.id.skip)
        this.back = view.findViewById<android.widget.ImageButton>(com.fennotix.android.tresit.R.id.back)
        // Takes the delegate of the same background view. The cast throws if that delegate is not
        // a FancyBackgroundDelegate.
        this.backgroundDelegate = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background).delegate as com.fennotix.android.tresit.vg.FancyBackgroundDelegate
        return view
    }
}
