/*
 * Builds one floor-selector cell from an observable pair of a floor index and the floor shapes
 * sharing that index. The label joins the floor names with slashes, and the spacer exists only
 * while the map's selected index equals this cell's index. Tapping the cell selects its index. The
 * cached status of each floor is combined and reduced to the worst one, which drives the unsafe
 * indicator and picks its medical or plain background.
 */
package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.layouts.ComponentFloorXml
import com.fennotix.android.tresit.map.BuildingGeoShapeFloor
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.model.worst
import io.reactivex.rxkotlin.subscribeBy

internal class FloorCell(
    private val dependency: ActivityAccess,
    private val vg: GoogleMapVG
): (ObservableProperty<Pair<Int, List<BuildingGeoShapeFloor>>>) -> View{
    override fun invoke(obs: ObservableProperty<Pair<Int, List<BuildingGeoShapeFloor>>>): View {
        val cellXml = ComponentFloorXml()
        val view = cellXml.setup(dependency)
        cellXml.apply {
            label.bindString(obs.map { it.second.joinToString("/", transform = FloorNameSelector) })
            space.bindExists(obs.combine(vg.floorIndex) { a, i -> a.first == i })
            xmlRoot.setOnClickListener {
                // Reads obs.value at click time, so a cell bound to a new pair selects the new
                // index.
                vg.floorIndex.value = obs.value.first
            }
            // flatMap switches to a fresh status combination whenever the pair changes, so the
            // indicator follows the floors currently bound.
            val status = obs.flatMap {
                it.second.map {
                    vg.session.floorStatusCached(vg.schoolId, it.id)
                }.combined().map {
                    it.asSequence().worst()
                }
            }
            indicator.bindVisible(status.map { it?.status == StatusEnum.Unsafe })
            // The subscription is tied to indicator.removed, so background updates stop once the
            // indicator's removal fires.
            status.observable.subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onComplete = {},
                onNext = {
                    if (it.value?.needsMedicalAttention == true) {
                        indicator.setBackgroundResource(R.drawable.indicator_unsafe_medical)
                    } else {
                        indicator.setBackgroundResource(R.drawable.indicator_unsafe)
                    }
                }
            ).until(indicator.removed)
        }
        return view
    }
}
