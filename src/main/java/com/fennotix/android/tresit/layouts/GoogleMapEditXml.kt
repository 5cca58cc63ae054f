/*
 * Binds the child views of the google_map_edit layout to typed properties, covering three buttons,
 * three ViewFlippers and a SwapView. One setup inflates the layout from the activity's context and
 * passes the root to the other setup. That setup stores the root and resolves each id. All fields
 * are lateinit and stay unset until setup runs.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

class GoogleMapEditXml {

    lateinit var xmlRoot: View

    lateinit var exportSvgWorking: ViewFlipper
    lateinit var exportSvg: Button
    lateinit var importSvgWorking: ViewFlipper
    lateinit var importSvg: Button
    lateinit var saveWorking: ViewFlipper
    lateinit var save: Button
    lateinit var editMapStackView: SwapView

    /**
     * The inflated view has no parent, so the caller decides where it is attached.
     */
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.google_map_edit, null, false))
    }

    fun setup(view: View): View { xmlRoot = view

        exportSvgWorking = view.findViewById(R.id.exportSvgWorking)
        exportSvg = view.findViewById(R.id.exportSvg)
        importSvgWorking = view.findViewById(R.id.importSvgWorking)
        importSvg = view.findViewById(R.id.importSvg)
        saveWorking = view.findViewById(R.id.saveWorking)
        save = view.findViewById(R.id.save)
        editMapStackView = view.findViewById(R.id.editMapStackView)

        return view
    }
}
