/*
 * Binds the views of the form_alert_type_detail layout: a title, school and region text views
 * inside their own section containers, and a nested alert-type form. setup(ActivityAccess)
 * inflates the layout and delegates to setup(View), which binds any already-inflated view. The
 * fields throw if read before setup.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class FormAlertTypeDetailXml {
    lateinit var xmlRoot:View
    lateinit var title: TextView
    lateinit var siteSection: LinearLayout
    lateinit var school: TextView
    lateinit var regionSection: LinearLayout
    lateinit var region: TextView
    lateinit var form: FormAlertTypeXml

    fun setup(dependency: ActivityAccess): View {
        // Inflated with a null parent and not attached, so the returned root must be added to a
        // container by the caller.
        val root = LayoutInflater.from(dependency.context).inflate(R.layout.form_alert_type_detail, null, false) as View
        return setup(root)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        this.title = view.findViewById<TextView>(R.id.title)
        this.siteSection = view.findViewById<LinearLayout>(R.id.siteSection)
        this.school = view.findViewById<TextView>(R.id.school)
        this.regionSection = view.findViewById<LinearLayout>(R.id.regionSection)
        this.region = view.findViewById<TextView>(R.id.region)
        // The nested form is bound to the subtree with id form, using the same FormAlertTypeXml
        // binder as the add-alert-type layout.
        this.form = FormAlertTypeXml().also { it.setup(view.findViewById<View>(R.id.form)) }
        return view
    }
}
