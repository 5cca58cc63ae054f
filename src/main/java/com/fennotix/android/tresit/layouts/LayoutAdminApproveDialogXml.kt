/*
 * Binds the views of the layout_admin_approve_dialog layout to typed fields for a caller that
 * fills and wires them. The ActivityAccess overload inflates the layout and delegates to the View
 * overload, which assigns every field and returns the root unchanged; until one overload runs,
 * reading any field throws.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class LayoutAdminApproveDialogXml {
    lateinit var xmlRoot: View
    lateinit var ivAlert: ImageView
    lateinit var tvAlertType: TextView
    lateinit var description: TextView
    lateinit var tvSchoolName: TextView
    lateinit var tvAlertCreatedBy: TextView
    lateinit var cellPhone: TextView
    lateinit var ivCall: ImageView
    lateinit var ivMessage: ImageView
    lateinit var progress: ProgressBar
    lateinit var btnApprove: Button
    lateinit var btnDecline: Button

    fun setup(dependency: ActivityAccess): View {
        val inflater = LayoutInflater.from(dependency.context)
        // The layout is inflated without a parent and is not attached, so the caller places the
        // returned root, for example into a dialog.
        val xmlRoot = inflater.inflate(R.layout.layout_admin_approve_dialog, null, false)
        return setup(xmlRoot)
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        // A missing id or a view of a different type makes its cast throw, so setup either binds
        // every field or fails.
        this.ivAlert = view.findViewById(R.id.ivAlert) as ImageView
        this.tvAlertType = view.findViewById(R.id.tvAlertType) as TextView
        this.description = view.findViewById(R.id.description) as TextView
        this.tvSchoolName = view.findViewById(R.id.tvSchoolName) as TextView
        this.tvAlertCreatedBy = view.findViewById(R.id.tvAlertCreatedBy) as TextView
        this.cellPhone = view.findViewById(R.id.cellPhone) as TextView
        this.ivCall = view.findViewById(R.id.ivCall) as ImageView
        this.ivMessage = view.findViewById(R.id.ivMessage) as ImageView
        this.progress = view.findViewById(R.id.progress) as ProgressBar
        this.btnApprove = view.findViewById(R.id.btnApprove) as Button
        this.btnDecline = view.findViewById(R.id.btnDecline) as Button

        // No listeners or text are set here, so all content and click handling are left to the
        // caller.
        return view
    }
}
