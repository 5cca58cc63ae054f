package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * The auto-generated accessor for the views of R.layout.edit_user.
 * The [setup] function accepts the root view
 */
class EditUserXml {
    /** The root generated from R.layout.edit_user */
    lateinit var xmlRoot: View


    /**
     * Every field stays unset until setup runs; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editFirstName: EditText
    lateinit var editLastName: EditText
    lateinit var editEmail: TextView
    lateinit var editCellNumber: EditText
    lateinit var updatingUser: ViewFlipper
    lateinit var updateUser: Button
    lateinit var newPassword: EditText
    lateinit var newPasswordConfirm: EditText
    lateinit var updatingPassword: ViewFlipper
    lateinit var submitNewPassword: Button
    /**
     * The setup function that loads and instantiates the view.
     */
    fun setup(dependency: ActivityAccess): View {
        // No parent is passed, so the root's layout_* attributes are ignored until the caller
        // attaches it.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.edit_user, null, false))
    }

    /**
     * The second setup function that just accesses the views from the generated xml file.
     * It is occasionally useful to provide your view for custom inflation.
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.apply {
            // Each cast throws if the id is missing from this layout or names a view of another
            // type.
            editFirstName = findViewById(R.id.edit_first_name) as EditText
            editLastName = findViewById(R.id.edit_last_name) as EditText
            // Typed as TextView, unlike the other input fields, so callers get only TextView's API
            // here.
            editEmail = findViewById(R.id.edit_email) as TextView
            editCellNumber = findViewById(R.id.edit_cell_number) as EditText
            updatingUser = findViewById(R.id.updating_user) as ViewFlipper
            updateUser = findViewById(R.id.update_user) as Button
            newPassword = findViewById(R.id.new_password) as EditText
            newPasswordConfirm = findViewById(R.id.new_password_confirm) as EditText
            updatingPassword = findViewById(R.id.updating_password) as ViewFlipper
            submitNewPassword = findViewById(R.id.submit_new_password) as Button
        }
        return view
    }
}
