/*
 * Binds the admin_user_add layout to typed view fields: setup with an ActivityAccess inflates the
 * layout and passes its root to the View overload, which finds each child by id and stores it.
 * Every field is lateinit, so reading one before setup throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AdminUserAddXml{
	lateinit var xmlRoot:View
	fun setup(dependency: ActivityAccess):View{
		val inflater = LayoutInflater.from(dependency.context)
		// The layout is inflated with a null parent and not attached, so the caller must add the
		// returned root to a container itself.
		val _root = inflater.inflate(R.layout.admin_user_add, null, false)
		return setup(_root)
	}
	fun setup(_root: View):View{
		this.xmlRoot = _root
		this.submitWorking = _root.findViewById<ViewFlipper>(R.id.submitWorking)!!
		this.cancel = _root.findViewById<Button>(R.id.cancel)!!
		this.submit = _root.findViewById<Button>(R.id.submit)!!
		// The nested form binder looks up its own views only within the addForm subtree, not the
		// whole root.
		this.addForm = FormAddUserXml().apply { setup(_root.findViewById<View>(R.id.addForm)!!) }!!
		return _root
	}

	lateinit var addForm:FormAddUserXml
	lateinit var submit:Button
	lateinit var submitWorking:ViewFlipper
	lateinit var cancel:Button

}
