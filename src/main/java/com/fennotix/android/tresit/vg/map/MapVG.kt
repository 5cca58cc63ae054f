/*
 * Shows a school's map by choosing a map view from the school's observed data and hosting it in an
 * inner stack. The school observable is mapped to a MapToShow that carries either JSON or SVG
 * text. generate subscribes to that value and resets mapStack to a GoogleMapVG, a CampusMapSvgVG
 * or an empty default, until the view is removed. Back presses are handed to mapStack.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.MapXml
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy

class MapVG(
        val stack: ObservableStack<ViewGenerator>,
        val dialog: ObservableStack<ViewGenerator>,
        val onDeviceTap: (Long) -> Unit,
        val onRoomTap: (Long) -> Unit,
        val schoolId: Long,
        val session: SessionApi
) : ViewGenerator(), HasBackAction {

    val mapStack = ObservableStack<ViewGenerator>()
    data class MapToShow(val svgMap: String? = null, val jsonMap: String? = null)
    // A JSON map takes precedence over an SVG map
    val map = session.schools.observable(schoolId).map {
        // A null school, or one with neither map, yields null, which generate turns into
        // ViewGenerator.Default.
        it?.jsonMap?.let { j -> MapToShow(jsonMap = j) } ?: it?.svgMap?.let { s -> MapToShow(svgMap = s) }
    }

    override val title: String get() = "Map"
    /**
     * Delegates back handling to mapStack, the inner stack holding the chosen map view.
     */
    override fun onBackPressed(): Boolean = mapStack.backPressPop()
    override fun generate(dependency: ActivityAccess): View {
        val xml = MapXml()
        val v = xml.setup(dependency)
        logVG(this, session)

        // Each emission resets mapStack with one view instead of pushing onto it, so a new map
        // replaces the old one.
        map.observable.subscribeBy(
                onNext = {
                    mapStack.reset(
                            it.value?.jsonMap?.let { GoogleMapVG(stack, dialog, it, onDeviceTap, onRoomTap, schoolId, session) }
                                    ?: it.value?.svgMap?.let { CampusMapSvgVG(it, onRoomTap, schoolId, session, mapStack) }
                                    ?: ViewGenerator.Default()
                    )
                },
                onError = { it.printStackTrace() }
        ).until(v.removed)

        // Shows mapStack's views inside the layout's content container.
        xml.content.bindStack(dependency, mapStack)

        return v
    }
}
