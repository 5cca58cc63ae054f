/*
 * Inflates the root layout and binds its two SwapView containers and the dialogFade view to
 * fields; setup must run before any field is read.
 */
package com.fennotix.android.tresit.layouts

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class RootXml {
    lateinit var xmlRoot: android.view.View
    lateinit var content: com.lightningkite.butterfly.views.widget.SwapView
    lateinit var dialogFade: android.view.View
    lateinit var dialog: com.lightningkite.butterfly.views.widget.SwapView

    /**
     * The view is inflated without a parent, so the caller must attach the returned view.
     */
    fun setup(dependency: ActivityAccess): android.view.View = setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.root, null, false))
    fun setup(view: android.view.View): android.view.View {
        xmlRoot = view
        content = view.findViewById(R.id.content)
        dialogFade = view.findViewById(R.id.dialogFade)
        dialog = view.findViewById(R.id.dialog)
        return view
    }
}
