/*
 * Holds typed references to one school row from row_school_safe_unsafe: its name, a safe or unsafe
 * label and a checkbox. A setup overload must run first, since the lateinit properties stay unset
 * until setup(view) looks them up by id.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class RowSchoolSafeUnsafeXml {
    lateinit var xmlRoot: View
    lateinit var schoolName: TextView
    lateinit var safeUnsafe: TextView
    lateinit var cbSafeUnsafe: CheckBox
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.row_school_safe_unsafe, null, false))
    fun setup(view: View): View {
        xmlRoot = view
        schoolName = view.findViewById(R.id.schoolName)
        safeUnsafe = view.findViewById(R.id.safeUnsafe)
        cbSafeUnsafe = view.findViewById(R.id.cbSafeUnsafe)
        return view
    }
}
