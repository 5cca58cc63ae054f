/*
 * Binds the admin_user_detail layout to typed view fields for one user's details. The
 * ActivityAccess overload inflates the layout from that activity's context, then delegates to the
 * View overload, which does all lookups. Calling the View overload directly binds a root that has
 * already been inflated elsewhere. Every field is lateinit, so all must be read only after either
 * setup has run.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AdminUserDetailXml{
	lateinit var xmlRoot:View
	fun setup(dependency: ActivityAccess):View{
		val inflater = LayoutInflater.from(dependency.context)
		// With a null parent and attachToRoot false, the root comes back detached, and the caller
		// places it.
		val _root = inflater.inflate(R.layout.admin_user_detail, null, false)
		return setup(_root)
	}
	fun setup(_root: View):View{
		this.xmlRoot = _root
		// Each lookup uses !!, so a layout without one of these ids fails here with a
		// NullPointerException instead of leaving a field unset.
		this.userHistory = _root.findViewById<Button>(R.id.userHistory)!!
		this.registeredDevices = _root.findViewById<LinearLayout>(R.id.registeredDevices)!!
		this.deviceMac = _root.findViewById<ImageView>(R.id.deviceMac)!!
		this.deviceWindows = _root.findViewById<ImageView>(R.id.deviceWindows)!!
		this.deviceAndroid = _root.findViewById<ImageView>(R.id.deviceAndroid)!!
		this.deviceIOS = _root.findViewById<ImageView>(R.id.deviceIOS)!!
		this.deviceOther = _root.findViewById<TextView>(R.id.deviceOther)!!
		this.submitWorking = _root.findViewById<ViewFlipper>(R.id.submitWorking)!!
		this.cancel = _root.findViewById<Button>(R.id.cancel)!!
		this.submit = _root.findViewById<Button>(R.id.submit)!!
		this.delete = _root.findViewById<Button>(R.id.delete)!!
		// The detail form gets its own binder, and setup runs on the detailForm subview, so its
		// ids are resolved only inside that subtree.
		this.detailForm = FormUserDetailXml().apply { setup(_root.findViewById<View>(R.id.detailForm)!!) }!!
		return _root
	}

	lateinit var userHistory:Button
	lateinit var registeredDevices:LinearLayout
	lateinit var deviceMac:ImageView
	lateinit var deviceWindows:ImageView
	lateinit var deviceAndroid:ImageView
	lateinit var deviceIOS:ImageView
	lateinit var deviceOther:TextView
	lateinit var detailForm:FormUserDetailXml
	lateinit var delete:Button
	lateinit var submit:Button
	lateinit var submitWorking:ViewFlipper
	lateinit var cancel:Button

}
