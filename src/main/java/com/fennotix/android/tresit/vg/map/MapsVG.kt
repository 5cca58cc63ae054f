package com.fennotix.android.tresit.vg.map

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindStack
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.MapsXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.alert.AlertsVG
import io.reactivex.rxkotlin.subscribeBy

/**
 * Shows the selected school's map, or the alerts list when schoolFilter holds null.
 */
class MapsVG(
        val dialog: ObservableStack<ViewGenerator>,
        val schoolFilter: MutableObservableProperty<School?>,
        val session: SessionApi
) : ViewGenerator(), HasBackAction {

    override val title: String get() = "Maps"

    val mapSchoolStack = ObservableStack<ViewGenerator>()
    /**
     * Back handling is delegated to the child stack bound into content.
     */
    override fun onBackPressed(): Boolean = mapSchoolStack.backPressPop()

    override fun generate(dependency: ActivityAccess): View {
        val xml = MapsXml()
        val v = xml.setup(dependency)
        logVG(this, session)

        // With a school selected show its map, otherwise fall back to the alerts list
        schoolFilter.observable.subscribeBy(
                onNext = {
                    mapSchoolStack.reset(
                            it.value?.let {
                                // dialog is passed as both the navigation stack and the dialog
                                // stack, so anything MapVG pushes lands on dialog. A device tap
                                // opens DeviceDetailVG. A room tap opens LocationDetailVG for that room id
                                // and the selected school's id.
                                MapVG(
                                        dialog,
                                        dialog,
                                        { d -> dialog.push(DeviceDetailVG(d, dialog)) },
                                        { l -> dialog.push(LocationDetailVG(dialog, l, it.id, session)) },
                                        it.id,
                                        session
                                )
                            } ?: AlertsVG(dialog, schoolFilter, session, mapSchoolStack)
                    )
                },
                onError = { it.printStackTrace() }
        ).until(v.removed)

        xml.content.bindStack(dependency, mapSchoolStack)

        return v
    }
}
