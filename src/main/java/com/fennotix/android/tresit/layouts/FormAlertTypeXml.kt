/*
 * Inflates the alert-type form layout and keeps direct references to its widgets in public
 * lateinit fields. The context-based setup inflates the layout and hands the result to the
 * view-based setup, which binds every field by id and then adjusts the focus of actType. Callers
 * must run one of the setup overloads before reading any field, since an unassigned lateinit
 * property throws when read.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.fennotix.android.tresit.R

class FormAlertTypeXml {

    /**
     * Root of the bound layout, which is the same view that setup returns.
     */
    lateinit var xmlRoot: View
    lateinit var alertName: EditText
    lateinit var actType: AutoCompleteTextView
    lateinit var tvSelectGroups: TextView
    lateinit var tvSelectedGroup: TextView
    lateinit var tvGroups: TextView
    lateinit var showToAllGroup: CheckBox
    lateinit var iconImage : ImageView
    lateinit var iconChange : Button
    lateinit var mp3Change : Button
    lateinit var mp3Name : TextView
    lateinit var oggChange : Button
    lateinit var oggName : TextView
    lateinit var guidances : LinearLayout
    lateinit var newGuidance : LinearLayout
    lateinit var newTitle : EditText
    lateinit var newPlan : EditText
    lateinit var cancelGuidance : Button
    lateinit var saveGuidance : Button
    lateinit var addGuidance: Button
    lateinit var adminApproval : CheckBox

    fun setup(dependency: ActivityAccess) : View {
        // Inflates with no parent and without attaching, so the caller decides where the returned
        // view goes.
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.form_alert_type, null, false)
        return setup(view)
    }
    /**
     * The given view must contain every id looked up below for each field to be bound.
     */
    fun setup(view: View) : View {
        xmlRoot = view
        alertName = view.findViewById(R.id.alertName)
        actType = view.findViewById(R.id.actType)
        tvSelectGroups = view.findViewById(R.id.tvSelectGroups)
        tvSelectedGroup = view.findViewById(R.id.tvSelectedGroup)
        tvGroups = view.findViewById(R.id.tvGroups)
        showToAllGroup = view.findViewById(R.id.showToAllGroup)
        iconImage = view.findViewById(R.id.icon_image)
        iconChange = view.findViewById(R.id.icon_change)
        mp3Change = view.findViewById(R.id.mp3Change)
        mp3Name = view.findViewById(R.id.mp3Name)
        oggChange = view.findViewById(R.id.oggChange)
        oggName = view.findViewById(R.id.oggName)
        guidances = view.findViewById(R.id.guidances)
        newGuidance = view.findViewById(R.id.newGuidance)
        newTitle = view.findViewById(R.id.newTitle)
        newPlan = view.findViewById(R.id.newPlan)
        cancelGuidance = view.findViewById(R.id.cancelGuidance)
        saveGuidance = view.findViewById(R.id.saveGuidance)
        addGuidance = view.findViewById(R.id.addGuidance)
        adminApproval = view.findViewById(R.id.adminApproval)

        
        // Runs only after actType has been bound, because it is called on that field.
        actType.setFocusAtStartup(false)


        return view
    }

}
