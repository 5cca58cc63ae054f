/*
 * Binds the views of the alert_status_active layout to typed properties, so callers reach them
 * without repeated lookups. The inflating setup builds the view tree and hands it to the
 * view-taking setup, which looks up each property by id and then styles the police status
 * spinner's text. One of the two setup overloads must run before any property is read, because
 * lateinit properties throw until they are assigned.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.asColor
import com.lightningkite.butterfly.views.setSpinnerTextColor
import com.lightningkite.butterfly.views.setSpinnerTextSize
import com.fennotix.android.tresit.R

class AlertStatusActiveXml {
    lateinit var xmlRoot: View

    /**
     * Inflates with no parent and attachToRoot false, so the caller must attach the returned root;
     * with no parent, the root's own layout_ attributes are not resolved against a container.
     */
    fun setup(dependency: ActivityAccess): View {
        val view = LayoutInflater.from(dependency.context)
                .inflate(R.layout.alert_status_active, null, false)
        return setup(view)
    }

    lateinit var statusImage: ImageView
    lateinit var statusText: TextView
    lateinit var typeText: TextView
    lateinit var policeStatusSending: ViewFlipper
    lateinit var policeStatusDropdown: Spinner
    lateinit var policeStatusView: TextView
    lateinit var modifyBar: LinearLayout
    lateinit var approveWorking: ViewFlipper
    lateinit var approve: Button
    lateinit var changeBox: FrameLayout
    lateinit var change: Button
    lateinit var endWorking: ViewFlipper
    lateinit var end: Button
    lateinit var guidances: LinearLayout

    /**
     * Also accepts a tree that is already inflated; every lookup is made under view, and xmlRoot
     * holds the same root this method returns.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        statusImage = view.findViewById(R.id.status_image)
        statusText = view.findViewById(R.id.status_text)
        typeText = view.findViewById(R.id.type_text)
        policeStatusSending = view.findViewById(R.id.policeStatusSending)
        policeStatusDropdown = view.findViewById(R.id.policeStatusDropdown)
        policeStatusView = view.findViewById(R.id.policeStatusView)
        modifyBar = view.findViewById(R.id.modifyBar)
        approveWorking = view.findViewById(R.id.approveWorking)
        approve = view.findViewById(R.id.approve)
        changeBox = view.findViewById(R.id.changeBox)
        change = view.findViewById(R.id.change)
        endWorking = view.findViewById(R.id.endWorking)
        end = view.findViewById(R.id.end)
        guidances = view.findViewById(R.id.guidances)
        // Spinner text is styled only after the dropdown is bound, with size 14.0 here and, on the
        // next line, an opaque black ARGB value converted by asColor.
        policeStatusDropdown?.setSpinnerTextSize(14.0)
        policeStatusDropdown.setSpinnerTextColor(0xFF000000L.asColor)
        return view
    }
}
