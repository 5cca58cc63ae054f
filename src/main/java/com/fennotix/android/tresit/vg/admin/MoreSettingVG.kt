/*
 * Shows a settings list of schools, each row with a checkbox that turns show_safe_unsafe on or off
 * for that school. The init block starts loading the school list when the object is constructed.
 * When the load succeeds, the list replaces the placeholder and the loading flag is cleared.
 * generate binds a loading indicator to that flag and the RecyclerView to the list. Each row's
 * checkbox reads the school's flag. A toggle sends a patch to the server, and the local school
 * object changes only after that patch succeeds.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.LayoutMoreSettingXml
import com.fennotix.android.tresit.layouts.RowSchoolSafeUnsafeXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.callDisplayingError
import com.lightningkite.butterfly.observables.binding.bindString

class MoreSettingVG(
        val schoolFilter: MutableObservableProperty<School?>,
        val session: SessionApi
) : ViewGenerator() {
    /**
     * Starts true so the loading indicator shows until the list request succeeds.
     */
    var isLoading: MutableObservableProperty<Boolean> = StandardObservableProperty(true)
    /**
     * The single placeholder school fills the list until the real list arrives.
     */
    var schools: MutableObservableProperty<List<School>> = StandardObservableProperty(listOf(School(name = "School")))
    init {
        // forever() keeps the subscription alive without any owner to dispose it, so the request
        // finishes even if the screen is closed.
        session.schools.getList().callDisplayingError {
            schools.value = it
            isLoading.value = false
            schools.update()
        }.forever()
    }

    override val title: String get() = "More Settings"

    override fun generate(dependency: ActivityAccess): View {
        val xml = LayoutMoreSettingXml()

        return xml.setup(dependency).also {
            with(xml) {
                schoolLoading.bindLoading(isLoading)

                // Inside with(xml), "schools" is the layout's RecyclerView.
                schools.bind(this@MoreSettingVG.schools, School(name = "School")) { observablePeopleItem ->
                    val xml = RowSchoolSafeUnsafeXml()
                    // Each row inflates its own row layout; the inner xml hides the outer one
                    // within this lambda.
                    val view = xml.setup(dependency)
                    // Reads come from the row's school; a toggle runs the withWrite lambda instead
                    // of writing to the property directly.
                    xml.cbSafeUnsafe.bind(observablePeopleItem.map { it.show_safe_unsafe }.withWrite { valueToWrite ->
                        val value = observablePeopleItem.value
                        // Patches only the show_safe_unsafe field of the school the row held when
                        // toggled, sending the new checkbox value unchanged.
                        session.schools.patch(value.id, listOf(ApiModifier("show_safe_unsafe", valueToWrite) { it })).callDisplayingError {
                            value.show_safe_unsafe = valueToWrite
                        }
                    })

                    xml.schoolName.bindString(observablePeopleItem.map { it.name })

                    view
                }

            }
        }
    }
}
