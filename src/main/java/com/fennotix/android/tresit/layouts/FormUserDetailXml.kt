/*
 * Binds the child views of the form_user_detail layout to typed properties so other code can fill
 * and wire up the user form. The first setup inflates the layout from the activity's context and
 * passes the root to the second setup. The second setup stores the root in xmlRoot and looks up
 * each child by id. It then builds a nested PartSchoolSelectXml on the newSchoolSelect child and
 * styles the userType spinner. Every property is lateinit, so one of the setup methods must run
 * before any of them is read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.fennotix.android.tresit.R

class FormUserDetailXml {

    lateinit var xmlRoot: View

    lateinit var title: TextView
    lateinit var firstName: EditText
    lateinit var lastName: EditText
    lateinit var cellPhone: EditText
    lateinit var email: EditText
    lateinit var passwordReset: Button
    lateinit var isVip: CheckBox
    lateinit var userType: Spinner
    lateinit var userSchoolsLoading: ViewFlipper
    lateinit var userSchools: LinearLayout
    lateinit var newSchool: LinearLayout
    lateinit var addSite: Button

    lateinit var newSchoolSelect: PartSchoolSelectXml

    fun setup(dependency: ActivityAccess): View {
        // The layout is inflated with no parent and attachToRoot false, so the returned view is
        // not yet attached to any hierarchy and the caller must add it.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.form_user_detail, null, false))
    }

    fun setup(view: View): View { xmlRoot = view

        title = view.findViewById(R.id.title)
        firstName = view.findViewById(R.id.firstName)
        lastName = view.findViewById(R.id.lastName)
        cellPhone = view.findViewById(R.id.cellPhone)
        email = view.findViewById(R.id.email)
        passwordReset = view.findViewById(R.id.passwordReset)
        isVip = view.findViewById(R.id.is_vip)
        userType = view.findViewById(R.id.userType)
        userSchoolsLoading = view.findViewById(R.id.userSchoolsLoading)
        userSchools = view.findViewById(R.id.userSchools)
        newSchool = view.findViewById(R.id.newSchool)
        addSite = view.findViewById(R.id.addSite)

        // The nested binder receives only the newSchoolSelect child, so its own lookups search
        // that subtree and not the whole form.
        newSchoolSelect = PartSchoolSelectXml().apply { setup(view.findViewById<View>(R.id.newSchoolSelect)) }

        // The colour is resolved through the view's context, so it follows that context's theme
        // and resources.
        userType.setSpinnerTextColor(view.context.getColor(R.color.lightForeground))
        userType.setSpinnerTextSize(14.0)

        return view
    }
}
