/*
 * Binds the admin_users layout to view fields and sets initial focus behaviour for the filter box.
 * The ActivityAccess overload inflates the layout with no parent and delegates to the View
 * overload. That overload stores the required views with !! lookups and the sort header views as
 * nullable fields. Only filter, users, addUser and xmlRoot are lateinit; the rest start as null
 * and can stay null after setup.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class AdminUsersXml{
	lateinit var xmlRoot:View
	fun setup(dependency: ActivityAccess):View{
		val inflater = LayoutInflater.from(dependency.context)
		val _root = inflater.inflate(R.layout.admin_users, null, false)
		return setup(_root)
	}
	fun setup(_root: View):View{
		this.xmlRoot = _root
		this.filter = _root.findViewById<EditText>(R.id.filter)!!
		// These seven lookups have no !!, so any of these ids missing from the inflated layout
		// leaves its field null, and callers must check before use.
		this.nameHeader = _root.findViewById<TextView>(R.id.nameHeader)
		this.nameHeader2 = _root.findViewById<FrameLayout>(R.id.nameHeader2)
		this.sortNameAscending = _root.findViewById<ImageView>(R.id.sortNameAscending)
		this.sortNameDescending = _root.findViewById<ImageView>(R.id.sortNameDescending)
		this.dateHeader = _root.findViewById<FrameLayout>(R.id.dateHeader)
		this.sortDateAscending = _root.findViewById<ImageView>(R.id.sortDateAscending)
		this.sortDateDescending = _root.findViewById<ImageView>(R.id.sortDateDescending)
		this.users = _root.findViewById<VerticalRecyclerView>(R.id.users)!!
		this.addUser = _root.findViewById<Button>(R.id.addUser)!!
		// This must run after filter is assigned, since it acts on that field; calling it earlier
		// would throw on the uninitialized lateinit.
		this.filter.setFocusAtStartup(false)
		return _root
	}

	/**
	 * Declared nullable with a null default, matching the lookups above that tolerate an absent
	 * view.
	 */
	var dateHeader:FrameLayout? = null
	var nameHeader2:FrameLayout? = null
	var nameHeader:TextView? = null
	var sortDateAscending:ImageView? = null
	var sortDateDescending:ImageView? = null
	var sortNameAscending:ImageView? = null
	var sortNameDescending:ImageView? = null
	lateinit var filter:EditText
	lateinit var users:VerticalRecyclerView
	lateinit var addUser:Button

}
