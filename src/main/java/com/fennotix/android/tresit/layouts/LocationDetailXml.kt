/*
 * Binds the views of the location_detail layout: a title, status buttons, a medical checkbox, a
 * list of people and a default-location button. Either setup overload ends in the View overload,
 * which stores the root and looks up each of the nineteen child views by id into a lateinit field.
 * Nothing else is set up here, so reading a field before setup throws, and listeners, adapters and
 * flipper state are left to the caller.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.widget.VerticalRecyclerView
import com.fennotix.android.tresit.R

class LocationDetailXml {
    fun setup(dependency: ActivityAccess): View {
        // A null parent with attachToRoot false returns a root that is not attached to any view
        // yet.
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.location_detail, null, false))
    }

    /**
     * Holds the inflated or passed-in root, which both setups return unchanged.
     */
    lateinit var xmlRoot: View
    lateinit var title: TextView
    lateinit var close: ImageButton
    /**
     * Four ViewFlippers are bound here, and this class never changes which child they display.
     */
    lateinit var settingLocation: ViewFlipper
    lateinit var setLocation: Button
    lateinit var settingStatus: ViewFlipper
    lateinit var statusOptions: LinearLayout
    lateinit var safe: Button
    lateinit var unsafe: Button
    lateinit var extraButtons: LinearLayout
    lateinit var cleared: Button
    lateinit var reset: Button
    lateinit var settingMedical: ViewFlipper
    lateinit var needMedicalAttention: CheckBox
    lateinit var peopleInRoomHeader: TextView
    lateinit var peopleInRoomContainer: FrameLayout
    lateinit var peopleInRoom: VerticalRecyclerView
    lateinit var movePerson: ImageButton
    lateinit var addingDefaultLocation: ViewFlipper
    lateinit var addAsDefaultLocation: Button

    fun setup(view: View): View {
        xmlRoot = view
        title = view.findViewById<TextView>(R.id.title)
        close = view.findViewById<ImageButton>(R.id.close)
        settingLocation = view.findViewById<ViewFlipper>(R.id.settingLocation)
        setLocation = view.findViewById<Button>(R.id.setLocation)
        settingStatus = view.findViewById<ViewFlipper>(R.id.settingStatus)
        statusOptions = view.findViewById<LinearLayout>(R.id.statusOptions)
        safe = view.findViewById<Button>(R.id.safe)
        unsafe = view.findViewById<Button>(R.id.unsafe)
        // This is the only field whose name differs from its id, which is extra_buttons, so
        // renaming either side breaks the lookup.
        extraButtons = view.findViewById<LinearLayout>(R.id.extra_buttons)
        cleared = view.findViewById<Button>(R.id.cleared)
        reset = view.findViewById<Button>(R.id.reset)
        settingMedical = view.findViewById<ViewFlipper>(R.id.settingMedical)
        needMedicalAttention = view.findViewById<CheckBox>(R.id.needMedicalAttention)
        peopleInRoomHeader = view.findViewById<TextView>(R.id.peopleInRoomHeader)
        peopleInRoomContainer = view.findViewById<FrameLayout>(R.id.peopleInRoomContainer)
        // The lookup starts from the root, not from peopleInRoomContainer, so it finds the list
        // wherever it sits in the tree.
        peopleInRoom = view.findViewById<VerticalRecyclerView>(R.id.peopleInRoom)
        movePerson = view.findViewById<ImageButton>(R.id.movePerson)
        addingDefaultLocation = view.findViewById<ViewFlipper>(R.id.addingDefaultLocation)
        addAsDefaultLocation = view.findViewById<Button>(R.id.addAsDefaultLocation)

        return view
    }

}
