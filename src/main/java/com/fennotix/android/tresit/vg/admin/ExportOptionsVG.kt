/*
 * Builds the export options screen. It inflates the layout and wires the close button to dismiss
 * the dialog stack passed in. It wires the PDF summary row to download a fixed file through the
 * activity, and it also swallows back presses.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.downloadFile
import com.fennotix.android.tresit.layouts.ExportOptionLayoutXml
import com.fennotix.android.tresit.vg.PinVG

class ExportOptionsVG(val dialog: ObservableStack<ViewGenerator>) : ViewGenerator(), HasBackAction, PinVG {
    // Back presses are consumed while the export options are shown
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ExportOptionLayoutXml()
        val view = xml.setup(dependency)
        xml.btnClose.setOnClickListener {
            dialog.dismiss()
        }
        xml.summaryPDF.setOnClickListener {
            // The download goes through the activity access given to this generate call, so each
            // built view uses its own activity.
            dependency.downloadFile("https://www.africau.edu/images/default/sample.pdf")
        }
        return view
    }
}
