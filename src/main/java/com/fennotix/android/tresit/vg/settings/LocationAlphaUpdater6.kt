/*
 * Sets the alpha of the layout's location2 view from a boxed room each time it is invoked, so that
 * view appears dimmed while no room is chosen.
 */
package com.fennotix.android.tresit.vg.settings

import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.layouts.DefaultLocationSettingsXml
import com.fennotix.android.tresit.model.Room

class LocationAlphaUpdater6(
    private val xml: DefaultLocationSettingsXml
) : (Box<Room?>) -> Unit {

    override fun invoke(room: Box<Room?>) {
        // A present room maps to full opacity 1f; a null value falls through to 0.5f.
        xml.location2.alpha = room.value?.let { 1f } ?: 0.5f
    }
}
