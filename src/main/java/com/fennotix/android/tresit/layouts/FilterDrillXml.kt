package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

/**
 * The auto-generated accessor for the views of R.layout.filter_drill.
 * The [setup] function accepts the root view
 */
class FilterDrillXml {
    /** The root generated from R.layout.filter_drill */
    lateinit var xmlRoot: View


    lateinit var title: TextView
    lateinit var completeTask: ImageButton
    lateinit var filter: EditText
    lateinit var schools: VerticalRecyclerView
    /**
     * The setup function that loads and instantiates the view.
     */
    fun setup(dependency: ActivityAccess): View {
        // Inflated without a parent, so root layout_* attributes wait until the caller attaches
        // it.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.filter_drill, null, false))
    }

    /**
     * The second setup function that just accesses the views from the generated xml file.
     * It is occasionally useful to provide your view for custom inflation.
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.apply {
            // Lookups are scoped to view, so title resolves within this layout only.
            title = findViewById(R.id.title) as TextView
            completeTask = findViewById(R.id.completeTask) as ImageButton
            filter = findViewById(R.id.filter) as EditText
            schools = findViewById(R.id.schools) as VerticalRecyclerView
        }
        // Called after the apply block because filter must already be assigned; calling it earlier
        // would throw.
        filter.setFocusAtStartup(false)
        return view
    }
}
