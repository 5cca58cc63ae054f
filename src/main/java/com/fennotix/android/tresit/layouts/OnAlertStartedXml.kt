/*
 * Binds the on_alert_started layout to typed fields: either setup overload fills every lateinit
 * field from the view tree and returns the root. The ActivityAccess overload inflates the layout,
 * then hands it to the View overload, so no field may be read before one of them runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

class OnAlertStartedXml {
    lateinit var xmlRoot: View
    lateinit var back: ImageButton
    lateinit var statusImage: ImageView
    lateinit var statusText: TextView
    lateinit var school: TextView
    lateinit var alertStartedView: SwapView

    fun setup(dependency: ActivityAccess): View {
        // Inflates with no parent and without attaching, so the caller decides where the returned
        // view goes.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.on_alert_started, null, false))
    }

    fun setup(view: View): View {
        this.xmlRoot = view
        back = view.findViewById(R.id.back)
        statusImage = view.findViewById(R.id.status_image)
        statusText = view.findViewById(R.id.status_text)
        school = view.findViewById(R.id.school)
        alertStartedView = view.findViewById(R.id.alertStartedView)
        return view
    }
}
