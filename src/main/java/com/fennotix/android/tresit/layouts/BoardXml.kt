/*
 * Inflates the board layout and binds its filter field, loading flipper, post list, empty message
 * and a plain dummy view to properties. The context-based setup inflates and hands off to the
 * view-based one, which does all the binding and then adjusts the filter's startup focus.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.setFocusAtStartup
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class BoardXml {
    lateinit var xmlRoot: View
    lateinit var mainContent: LinearLayout
    lateinit var filter: EditText
    lateinit var postsLoading: ViewFlipper
    lateinit var posts: VerticalRecyclerView
    lateinit var dummy: View
    lateinit var empty: TextView

    /**
     * Inflated with no parent and attachToRoot false, so the returned root is detached and the
     * caller must add it to a hierarchy.
     */
    fun setup(dependency: ActivityAccess): View = this.setup(LayoutInflater
            .from(dependency.context)
            .inflate(R.layout.board, null, false))
    
    fun setup(view: View): View {
        xmlRoot = view
        mainContent = view.findViewById(R.id.mainContent) as LinearLayout
        filter = view.findViewById(R.id.filter) as EditText
        postsLoading = view.findViewById(R.id.postsLoading) as ViewFlipper
        posts = view.findViewById(R.id.posts) as VerticalRecyclerView
        // Not cast, so any view type with this id is accepted.
        dummy = view.findViewById(R.id.dummy)
        empty = view.findViewById(R.id.empty) as TextView
        
        // Runs only after filter is assigned, since it acts on that property.
        filter.setFocusAtStartup(false)
        
        return xmlRoot
    }
}
