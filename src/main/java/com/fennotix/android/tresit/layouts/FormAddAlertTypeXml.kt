/*
 * Binds the views of the form_add_alert_type layout to typed fields. setup(ActivityAccess)
 * inflates the layout and passes it to setup(View), which also accepts a view inflated elsewhere.
 * The lateinit fields throw if read before either call runs. The nested form section is bound by
 * its own FormAlertTypeXml.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.fennotix.android.tresit.R

class FormAddAlertTypeXml {
    lateinit var xmlRoot:View
    lateinit var title: TextView
    lateinit var schoolFilter: AutoCompleteTextView
    lateinit var region: AutoCompleteTextView
    lateinit var form: FormAlertTypeXml

    fun setup(dependency: ActivityAccess): View {
        // The layout is inflated with no parent and is not attached, so the caller must add the
        // returned root to a container.
        val root = LayoutInflater.from(dependency.context).inflate(R.layout.form_add_alert_type, null, false) as View
        return setup(root)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        this.title = view.findViewById<TextView>(R.id.title)
        this.schoolFilter = view.findViewById<AutoCompleteTextView>(R.id.schoolFilter)
        this.region = view.findViewById<AutoCompleteTextView>(R.id.region)
        this.form = FormAlertTypeXml().also { it.setup(view.findViewById<View>(R.id.form)) }
        // Both autocomplete fields get setFocusAtStartup(false) only after every view lookup has
        // finished.
        region.setFocusAtStartup(false)
        schoolFilter.setFocusAtStartup(false)
        return view
    }
}
