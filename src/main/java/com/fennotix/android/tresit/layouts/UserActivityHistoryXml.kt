/*
 * Inflates the user activity history layout, or accepts a ready view, and exposes its root and the
 * LinearLayout with id items.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class UserActivityHistoryXml() {
    lateinit var xmlRoot: View
    lateinit var items: LinearLayout
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.user_activity_history, null, false))
    }
    fun setup(view:View): View {
        xmlRoot = view
        // Inside apply, findViewById resolves against the given view, so ids are looked up only
        // within this layout.
        view.apply {
            items = findViewById(R.id.items)
        }
        return view
    }
}
