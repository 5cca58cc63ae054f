/*
 * Binds a user row layout and holds its root, a frame, two text views and two optional views that
 * may be absent.
 */
package com.fennotix.android.tresit.layouts

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowUserXml {
    lateinit var xmlRoot: android.view.View
    lateinit var root: FrameLayout
    /**
     * This is nullable because findViewById returns null when the layout has no view with this id;
     * latestActivityDate below works the same way.
     */
    var row: LinearLayout? = null
    lateinit var name: TextView
    lateinit var userType: TextView
    var latestActivityDate: TextView? = null

    fun setup(dependency: ActivityAccess): android.view.View {
        return setup(android.view.LayoutInflater.from(dependency.context).inflate(R.layout.component_row_user, null, false))
    }

    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        root = view.findViewById(R.id.root)
        row = view.findViewById(R.id.row)
        name = view.findViewById(R.id.name)
        userType = view.findViewById(R.id.userType)
        latestActivityDate = view.findViewById(R.id.latestActivityDate)
        return view
    }
}
