/*
 * Binds the alert history detail layout. setup inflates it or takes a given root, then looks up
 * each child by id and stores it, including vertical recycler views for the change log and the
 * thread messages. Every field except changeLog is lateinit and throws if read before setup.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class AlertHistoryDetailXml {
    lateinit var alertType: android.widget.TextView
    lateinit var back: android.widget.Button
    /**
     * Nullable, unlike the other fields, so callers must check it; findViewById yields null when
     * the root has no view with this id.
     */
    var changeLog: com.lightningkite.butterfly.views.widget.VerticalRecyclerView? = null
    lateinit var endedInfo: android.widget.TextView
    lateinit var reason: android.widget.TextView
    lateinit var site: android.widget.TextView
    lateinit var startedUser: android.widget.TextView
    lateinit var threadMessages: com.lightningkite.butterfly.views.widget.VerticalRecyclerView
    lateinit var xmlRoot: View
    fun setup(dependency: ActivityAccess): View = setup(LayoutInflater.from(dependency.context).inflate(R.layout.alert_history_detail, null, false))
    fun setup(view: View): View {
        this.xmlRoot = view
        this.alertType = view.findViewById(R.id.alert_type)
        this.site = view.findViewById(R.id.site)
        this.startedUser = view.findViewById(R.id.started_user)
        this.endedInfo = view.findViewById(R.id.ended_info)
        this.reason = view.findViewById(R.id.reason)
        this.changeLog = view.findViewById(R.id.changeLog)
        this.threadMessages = view.findViewById(R.id.threadMessages)
        this.back = view.findViewById(R.id.back)
        return view
    }

}
