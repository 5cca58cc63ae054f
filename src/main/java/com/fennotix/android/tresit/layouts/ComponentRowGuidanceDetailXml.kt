/*
 * Binds the guidance detail row layout to typed references for its title and plan text views. Both
 * fields stay unset until one of the setup overloads runs, and reading either one earlier throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ComponentRowGuidanceDetailXml {
    lateinit var xmlRoot: View
    lateinit var guidanceTitle: TextView
    lateinit var guidancePlan: TextView

    fun setup(dependency: ActivityAccess): View {
        // Inflates with no parent, so the caller must attach the returned root itself.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.component_row_guidance_detail, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        guidanceTitle = view.findViewById(R.id.guidanceTitle)
        guidancePlan = view.findViewById(R.id.guidancePlan)
        return view
    }
}
