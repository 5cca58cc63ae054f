/*
 * Inflates demo_session, or takes a view that is already inflated, and binds the user spinner and
 * the demo swap view to lateinit fields that stay unset until setup runs.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize

class DemoSessionXml {
    lateinit var xmlRoot: android.view.View
    lateinit var user: android.widget.Spinner
    lateinit var demo: com.lightningkite.butterfly.views.widget.SwapView
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess): android.view.View {
        val result = android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.demo_session, null, false)
        return setup(result)
    }
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        this.user = view.findViewById<android.widget.Spinner>(com.fennotix.android.tresit.R.id.user)
        this.demo = view.findViewById<com.lightningkite.butterfly.views.widget.SwapView>(com.fennotix.android.tresit.R.id.demo)
        // Styling runs after the lookup because it needs the spinner field to be bound first; the
        // colour comes from the view's own context resources.
        this.user.setSpinnerTextSize(14.0)
        this.user.setSpinnerTextColor(view.context.getColor(com.fennotix.android.tresit.R.color.lightForeground))
        return view
    }
}
