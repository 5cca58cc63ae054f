/*
 * Binds the views of the default_location_settings layout to typed fields so callers can reach
 * them without repeated lookups. The ActivityAccess overload inflates the layout from that
 * context; both overloads end in setup(View), which fills every lateinit field and returns the
 * root. Reading any field before setup runs throws, since an unset lateinit property cannot be
 * read. The layout has five numbered rows, each with the same five views, followed by cancel,
 * updating and save.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class DefaultLocationSettingsXml {
    lateinit var xmlRoot: View
    lateinit var location1: LinearLayout
    lateinit var value1: TextView
    lateinit var floor1: TextView
    lateinit var plusLocation1: ImageView
    lateinit var deleteLocation1: ImageButton
    lateinit var location2: LinearLayout
    lateinit var value2: TextView
    lateinit var floor2: TextView
    lateinit var plusLocation2: ImageView
    lateinit var deleteLocation2: ImageButton
    lateinit var location3: LinearLayout
    lateinit var value3: TextView
    lateinit var floor3: TextView
    lateinit var plusLocation3: ImageView
    lateinit var deleteLocation3: ImageButton
    lateinit var location4: LinearLayout
    lateinit var value4: TextView
    lateinit var floor4: TextView
    lateinit var plusLocation4: ImageView
    lateinit var deleteLocation4: ImageButton
    lateinit var location5: LinearLayout
    lateinit var value5: TextView
    lateinit var floor5: TextView
    lateinit var plusLocation5: ImageView
    lateinit var deleteLocation5: ImageButton
    lateinit var cancel: Button
    lateinit var updating: ViewFlipper
    lateinit var save: Button

    /**
     * Inflates with a null parent and attachToRoot false, so the root stands alone and the
     * layout_* attributes on its root element are not applied until a caller adds it to a parent.
     */
    fun setup(dependency: ActivityAccess): View {
        val __xmlRoot = LayoutInflater.from(dependency.context).inflate(R.layout.default_location_settings, null, false)
        return setup(__xmlRoot)
    }

    /**
     * Accepts any view whose subtree carries these ids, so an already-inflated layout can be bound
     * too; calling it again points every field at the new view.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        // Each row's ids follow one pattern, location, value, floor, plus_location and
        // delete_location plus the row number, so adding a row means a new field group and five
        // more lookups.
        this.location1 = view.findViewById(R.id.location1)
        this.value1 = view.findViewById(R.id.value1)
        this.floor1 = view.findViewById(R.id.floor1)
        this.plusLocation1 = view.findViewById(R.id.plus_location1)
        this.deleteLocation1 = view.findViewById(R.id.delete_location1)
        this.location2 = view.findViewById(R.id.location2)
        this.value2 = view.findViewById(R.id.value2)
        this.floor2 = view.findViewById(R.id.floor2)
        this.plusLocation2 = view.findViewById(R.id.plus_location2)
        this.deleteLocation2 = view.findViewById(R.id.delete_location2)
        this.location3 = view.findViewById(R.id.location3)
        this.value3 = view.findViewById(R.id.value3)
        this.floor3 = view.findViewById(R.id.floor3)
        this.plusLocation3 = view.findViewById(R.id.plus_location3)
        this.deleteLocation3 = view.findViewById(R.id.delete_location3)
        this.location4 = view.findViewById(R.id.location4)
        this.value4 = view.findViewById(R.id.value4)
        this.floor4 = view.findViewById(R.id.floor4)
        this.plusLocation4 = view.findViewById(R.id.plus_location4)
        this.deleteLocation4 = view.findViewById(R.id.delete_location4)
        this.location5 = view.findViewById(R.id.location5)
        this.value5 = view.findViewById(R.id.value5)
        this.floor5 = view.findViewById(R.id.floor5)
        this.plusLocation5 = view.findViewById(R.id.plus_location5)
        this.deleteLocation5 = view.findViewById(R.id.delete_location5)
        this.cancel = view.findViewById(R.id.cancel)
        this.updating = view.findViewById(R.id.updating)
        this.save = view.findViewById(R.id.save)
        // Returns the same view it was given, which lets the inflating overload pass it straight
        // back to its caller.
        return view
    }
}
