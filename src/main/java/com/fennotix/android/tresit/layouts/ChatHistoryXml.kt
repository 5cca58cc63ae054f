/*
 * Looks up the views of the chat_history layout once and keeps them in fields, so callers can
 * reach them without repeated lookups. setup(ActivityAccess) inflates the layout and passes it to
 * setup(View), which fills every field and returns the same root. No field should be read before
 * one setup call has run.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class ChatHistoryXml {
    lateinit var xmlRoot: View

    lateinit var filter: EditText
    /**
     * The header and sort fields are nullable: if the layout lacks one of these ids, findViewById
     * gives null and the field holds null, so callers must check before use.
     */
    var threadNameHeader: FrameLayout? = null
    var sortThreadNameAscending: ImageView? = null
    var sortThreadNameDescending: ImageView? = null
    var associatedSitesHeader: FrameLayout? = null
    var sortSiteAscending: ImageView? = null
    var sortSitesDescending: ImageView? = null
    var timestampHeader: FrameLayout? = null
    var sortTimestampAscending: ImageView? = null
    var sortTimestampDescending: ImageView? = null
    lateinit var alertThreads: VerticalRecyclerView
    lateinit var dummyGoTo: View

    fun setup(dependency: ActivityAccess): View {
        // Inflates with no parent and attachToRoot false, so the root comes back detached and the
        // caller must add it to a container.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.chat_history, null, false))
    }

    fun setup(view: View): View {
        xmlRoot = view
        filter = view.findViewById(R.id.filter)
        threadNameHeader = view.findViewById(R.id.threadNameHeader)
        sortThreadNameAscending = view.findViewById(R.id.sortThreadNameAscending)
        sortThreadNameDescending = view.findViewById(R.id.sortThreadNameDescending)
        associatedSitesHeader = view.findViewById(R.id.associatedSitesHeader)
        sortSiteAscending = view.findViewById(R.id.sortSiteAscending)
        sortSitesDescending = view.findViewById(R.id.sortSitesDescending)
        timestampHeader = view.findViewById(R.id.timestampHeader)
        sortTimestampAscending = view.findViewById(R.id.sortTimestampAscending)
        sortTimestampDescending = view.findViewById(R.id.sortTimestampDescending)
        alertThreads = view.findViewById(R.id.alertThreads)
        dummyGoTo = view.findViewById(R.id.dummyGoTo)
        // This call must stay after the filter assignment, because filter is lateinit and reading
        // it earlier throws.
        filter.setFocusAtStartup(false)
        return view
    }
}
