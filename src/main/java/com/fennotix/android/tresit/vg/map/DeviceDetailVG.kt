/*
 * Builds a device detail view whose close control dismisses the stack passed in as dialog.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.DeviceDetailXml

// Device detail dialog for the map view
class DeviceDetailVG(
        val deviceId: Long,
        val dialog: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    /**
     * Inflates DeviceDetailXml, wires its close control to closeClick and returns the inflated
     * root view.
     */
    override fun generate(dependency: ActivityAccess): View {
        val xml = DeviceDetailXml()
        val parent = xml.setup(dependency)

        xml.close.onClick {
            closeClick()
        }

        return parent
    }

    fun closeClick() {
        dialog.dismiss()
    }

    override val title: String get() = "Device Detail"
}
