package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.CustomView
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.vg.FancyBackgroundDelegate

/**
 * The auto-generated accessor for the views of R.layout.export_option_layout.
 * The [setup] function accepts the root view
 */
class ExportOptionLayoutXml {
    /** The root generated from R.layout.export_option_layout */
    lateinit var xmlRoot: View

    /** The close button. */
    lateinit var btnClose: ImageButton

    lateinit var summaryPDF: TextView

    lateinit var detailedPDF: TextView

    lateinit var csv: TextView

    /**
     * Both background fields are filled only by setup; neither is valid before it runs.
     */
    lateinit var background: CustomView
    lateinit var backgroundDelegate: FancyBackgroundDelegate

    /**
     * The setup function that loads and instantiates the view.
     */
    fun setup(dependency: ActivityAccess): View {
        // Inflated without a parent, so the caller decides where the view is attached.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.export_option_layout, null, false))
    }

    /**
     * The second setup function that just accesses the views from the generated xml file.
     * It is occasionally useful to provide your view for custom inflation.
     */
    fun setup(view: View): View {
        xmlRoot = view
        view.apply {
            // The cast throws if the id is missing or is not a CustomView.
            this@ExportOptionLayoutXml.background = findViewById(R.id.background) as CustomView
            btnClose = findViewById(R.id.btnClose) as ImageButton
            summaryPDF = findViewById(R.id.summaryPDF) as TextView
            detailedPDF = findViewById(R.id.detailedPDF) as TextView
            csv = findViewById(R.id.csv) as TextView

            // Takes the delegate of the same CustomView bound to background; the cast throws
            // unless it is a FancyBackgroundDelegate.
            backgroundDelegate = (findViewById(R.id.background) as CustomView).delegate as FancyBackgroundDelegate
        }
        return view
    }
}
