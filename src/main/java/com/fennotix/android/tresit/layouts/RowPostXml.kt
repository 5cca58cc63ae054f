/*
 * Binds the row_post layout's views to typed properties so a post row's title, person type, name,
 * time and resolved icon can be filled. Run a setup overload before reading any property, since
 * all are lateinit and unset until then.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class RowPostXml {
    lateinit var xmlRoot: View
    lateinit var root: FrameLayout
    lateinit var title: TextView
    lateinit var personType: TextView
    lateinit var name: TextView
    lateinit var time: TextView
    lateinit var resolved: ImageView
    /**
     * Inflates with a null parent and attachToRoot false, so the caller must attach the returned
     * view.
     */
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.row_post, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        root = view.findViewById(R.id.root)
        title = view.findViewById(R.id.title)
        personType = view.findViewById(R.id.personType)
        name = view.findViewById(R.id.name)
        time = view.findViewById(R.id.time)
        resolved = view.findViewById(R.id.resolved)
        return view
    }
}
