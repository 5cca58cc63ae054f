/*
 * Binds the admin_alert_type_add layout: its cancel and submit buttons, the submitWorking flipper,
 * and a nested form binder set up on the addForm subview.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AdminAlertTypeAddXml {
	lateinit var xmlRoot: View
	lateinit var submitWorking: ViewFlipper
	lateinit var cancel: Button
	lateinit var submit: Button
	lateinit var addForm: FormAddAlertTypeXml

	fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.admin_alert_type_add, null, false))
	fun setup(view: View): View {
		this.xmlRoot = view
		this.submitWorking = view.findViewById<ViewFlipper>(R.id.submitWorking)
		this.cancel = view.findViewById<Button>(R.id.cancel)
		this.submit = view.findViewById<Button>(R.id.submit)
		// The nested binder gets only the addForm subtree, so its id lookups stay inside that
		// section, and its fields are ready once this setup returns.
		this.addForm = FormAddAlertTypeXml().also { it.setup(view.findViewById<View>(R.id.addForm)) }
		return view
	}
}
