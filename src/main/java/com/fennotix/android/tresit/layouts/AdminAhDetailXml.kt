/*
 * Binds the admin_ah_detail layout's views to typed fields: setup either inflates the layout from
 * the activity's context or takes an already inflated view, then looks up each child by id. Setup
 * must run before any field is read, because lateinit properties throw until assigned.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AdminAhDetailXml {
	lateinit var xmlRoot: View
	lateinit var alertType: TextView
	lateinit var site: TextView
	lateinit var startedUser: TextView
	lateinit var startedDate: TextView
	lateinit var endedUser: TextView
	lateinit var endedDate: TextView
	lateinit var back: Button

	/**
	 * Inflated with no parent, so the caller has to attach the returned root itself.
	 */
	fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.admin_ah_detail, null, false))
	fun setup(view: View): View {
		this.xmlRoot = view
		this.alertType = view.findViewById<TextView>(R.id.alert_type)
		this.site = view.findViewById<TextView>(R.id.site)
		this.startedUser = view.findViewById<TextView>(R.id.started_user)
		this.startedDate = view.findViewById<TextView>(R.id.started_date)
		this.endedUser = view.findViewById<TextView>(R.id.ended_user)
		this.endedDate = view.findViewById<TextView>(R.id.ended_date)
		this.back = view.findViewById<Button>(R.id.back)
		return view
	}
}
