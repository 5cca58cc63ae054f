/*
 * Binds the admin password reset form: either setup overload returns the root view and fills the
 * lateinit fields for the two password inputs, the loading flipper and the cancel and save
 * buttons. Reading a field before setup throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

/**
 * Xml accessor for /layout/admin_password_reset.xml
 */
public class AdminPasswordResetXml() {

    public lateinit var xmlRoot: View

    public fun setup(dependency: ActivityAccess): View {
        // Delegates to the view overload after inflating, so both entry points bind exactly the
        // same fields.
        val xmlRootView = LayoutInflater.from(dependency.context).inflate(R.layout.admin_password_reset, null, false)
        return setup(xmlRootView)
    }

    public fun setup(view: View): View {
        xmlRoot = view
        password = view.findViewById(R.id.password)
        confirmPassword = view.findViewById(R.id.confirmPassword)
        loading = view.findViewById(R.id.loading)
        cancel = view.findViewById(R.id.cancel)
        save = view.findViewById(R.id.save)
        return view
    }

    public lateinit var password: EditText

    public lateinit var confirmPassword: EditText

    public lateinit var loading: ViewFlipper

    public lateinit var cancel: Button

    public lateinit var save: Button

}
