package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.SwapView
import com.fennotix.android.tresit.R

/**
 * The auto-generated accessor for the views of R.layout.dialog_wrapper.
 * The [setup] function accepts the root view
 */
class DialogWrapperXml {
    /** The title of the dialog */
    lateinit var title: TextView
    /** The button that closes the dialog. */
    lateinit var close: ImageButton
    /** The swap view holding the dialog's content */
    lateinit var substack: SwapView
    /** The root generated from R.layout.dialog_wrapper */
    lateinit var xmlRoot: View

    /**
     * The setup function that loads and instantiates the view.
     */
    fun setup(dependency: ActivityAccess): View {
        // With no parent, the root's layout_* attributes are not resolved and the view is not
        // attached, so the caller must add it.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.dialog_wrapper, null, false))
    }

    /**
     * The second setup function that just accesses the views from the generated xml file.
     * It is occasionally useful to provide your view for custom inflation.
     */
    fun setup(view: View): View {
        // Assigned before the lookups, so xmlRoot is set even if a lookup below throws.
        xmlRoot = view
        view.apply {
            // Lookups search only inside view; a missing id or another view type makes the cast
            // throw.
            title = findViewById(R.id.title) as TextView
            close = findViewById(R.id.close) as ImageButton
            substack = findViewById(R.id.substack) as SwapView
        }
        return view
    }
}
