/*
 * Inflates placeholder_select_conversation, or takes a ready view, and stores only its root in
 * xmlRoot; no child views are bound.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class PlaceholderSelectConversationXml {
    lateinit var xmlRoot: View

    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.placeholder_select_conversation, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        return view
    }
}
