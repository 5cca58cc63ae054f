/*
 * Binds the alert layout's root, a dummy view and a SwapView content area; the inflating setup
 * delegates to the view-taking setup, which must run before dummy or content are read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

class AlertXml {
    lateinit var xmlRoot: View

    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context)
                .inflate(R.layout.alert, null, false)
        return setup(view)
    }

    lateinit var dummy: View
    lateinit var content: SwapView

    fun setup(view: View): View {
        this.xmlRoot = view
        dummy = view.findViewById(R.id.dummy)
        content = view.findViewById(R.id.content)
        return view
    }
}
