/*
 * Binds the demo_tutorial layout, a pager with its page indicator plus background, submit and back
 * controls, to typed lateinit fields. setup with an ActivityAccess inflates the layout from that
 * context and passes the root to setup with a view. That overload fills every field and returns
 * the same root, so a caller can also bind a view inflated elsewhere.
 */
package com.fennotix.android.tresit.layouts

class DemoTutorialXml {
    lateinit var xmlRoot: android.view.View
    lateinit var background: com.lightningkite.butterfly.views.widget.CustomView
    lateinit var backgroundDelegate: com.fennotix.android.tresit.vg.FancyBackgroundDelegate
    lateinit var pager: androidx.viewpager.widget.ViewPager
    lateinit var pageIndicator: com.rd.PageIndicatorView
    lateinit var submitWorking: android.widget.ViewFlipper
    lateinit var submit: android.widget.Button
    lateinit var back: android.widget.ImageButton
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess): android.view.View {
        // No parent is passed, so the returned root is detached and the caller must add it to the
        // screen.
        val result = android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.demo_tutorial, null, false)
        return setup(result)
    }
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        this.background = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background)
        this.pager = view.findViewById<androidx.viewpager.widget.ViewPager>(com.fennotix.android.tresit.R.id.pager)
        this.pageIndicator = view.findViewById<com.rd.PageIndicatorView>(com.fennotix.android.tresit.R.id.pageIndicator)
        this.submitWorking = view.findViewById<android.widget.ViewFlipper>(com.fennotix.android.tresit.R.id.submitWorking)
        this.submit = view.findViewById<android.widget.Button>(com.fennotix.android.tresit.R.id.submit)
        this.back = view.findViewById<android.widget.ImageButton>(com.fennotix.android.tresit.R.id.back)
        // The cast throws if the background's delegate is of any other type.
        this.backgroundDelegate = view.findViewById<com.lightningkite.butterfly.views.widget.CustomView>(com.fennotix.android.tresit.R.id.background).delegate as com.fennotix.android.tresit.vg.FancyBackgroundDelegate
        return view
    }
}
