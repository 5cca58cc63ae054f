/*
 * Binds the admin_alert_type_detail layout's loading and submitWorking flippers, its cancel,
 * submit and delete buttons, and a nested detail-form binder. Both setup overloads return the root
 * view, and every field stays unassigned until one of them runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AdminAlertTypeDetailXml {
	lateinit var xmlRoot: View
	lateinit var loading: ViewFlipper
	lateinit var submitWorking: ViewFlipper
	lateinit var cancel: Button
	lateinit var submit: Button
	lateinit var delete: Button
	lateinit var detailForm: FormAlertTypeDetailXml

	fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.admin_alert_type_detail, null, false))
	fun setup(view: View): View {
		this.xmlRoot = view
		this.loading = view.findViewById<ViewFlipper>(R.id.loading)
		this.submitWorking = view.findViewById<ViewFlipper>(R.id.submitWorking)
		this.cancel = view.findViewById<Button>(R.id.cancel)
		this.submit = view.findViewById<Button>(R.id.submit)
		this.delete = view.findViewById<Button>(R.id.delete)
		// The nested form is bound to the detailForm subview rather than the root, which scopes
		// its id lookups to that section.
		this.detailForm = FormAlertTypeDetailXml().also { it.setup(view.findViewById<View>(R.id.detailForm)) }
		return view
	}
}
