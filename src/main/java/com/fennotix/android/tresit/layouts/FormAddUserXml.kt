/*
 * Binds the views of the form_add_user layout to typed fields for a user entry form.
 * setup(ActivityAccess) inflates the layout and passes it to setup(View), which also accepts a
 * view inflated elsewhere. The lateinit fields throw if read before either call runs. After
 * binding, the user-type spinner's text is styled. The school picker inside newSchoolSelect is
 * bound by a separate PartSchoolSelectXml.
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

class FormAddUserXml {
    lateinit var xmlRoot:View
    lateinit var title: TextView
    lateinit var firstName: EditText
    lateinit var lastName: EditText
    lateinit var cellPhone: EditText
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var confirmPassword: EditText
    lateinit var isVip: CheckBox
    lateinit var userType: Spinner
    lateinit var userSchoolsLoading: ViewFlipper
    lateinit var userSchools: LinearLayout
    lateinit var newSchool: LinearLayout
    lateinit var newSchoolSelect: PartSchoolSelectXml
    lateinit var addSite: Button

    fun setup(dependency: ActivityAccess): View {
        // With no parent and attachToRoot false, the root comes back detached for the caller to
        // place.
        val root = LayoutInflater.from(dependency.context).inflate(R.layout.form_add_user, null, false) as View
        return setup(root)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        this.title = view.findViewById<TextView>(R.id.title)
        this.firstName = view.findViewById<EditText>(R.id.firstName)
        this.lastName = view.findViewById<EditText>(R.id.lastName)
        this.cellPhone = view.findViewById<EditText>(R.id.cellPhone)
        this.email = view.findViewById<EditText>(R.id.email)
        this.password = view.findViewById<EditText>(R.id.password)
        this.confirmPassword = view.findViewById<EditText>(R.id.confirmPassword)
        // This layout id is is_vip, in snake case, while the property and the other ids are camel
        // case.
        this.isVip = view.findViewById<CheckBox>(R.id.is_vip)
        this.userType = view.findViewById<Spinner>(R.id.userType)
        this.userSchoolsLoading = view.findViewById<ViewFlipper>(R.id.userSchoolsLoading)
        this.userSchools = view.findViewById<LinearLayout>(R.id.userSchools)
        this.newSchool = view.findViewById<LinearLayout>(R.id.newSchool)
        this.addSite = view.findViewById<Button>(R.id.addSite)
        // The child binder receives only the newSchoolSelect subtree, so its own lookups search
        // within that view rather than the whole form.
        this.newSchoolSelect = PartSchoolSelectXml().also { it.setup(view.findViewById<View>(R.id.newSchoolSelect)) }
        // The color is resolved through the inflated view's context, so it follows that context's
        // theme. The size is passed to the helper as the Double 14.0.
        userType.setSpinnerTextColor(view.context.getColor(R.color.lightForeground))
        userType.setSpinnerTextSize(14.0)
        return view
    }
}
