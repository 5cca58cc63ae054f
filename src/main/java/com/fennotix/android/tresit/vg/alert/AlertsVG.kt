/*
 * Builds an alerts screen from the session's alerts, sorted by creation, split into real alerts
 * and drills, each in its own list with a header and separator shown only when that list has
 * entries. A third list shows the user's schools, sorted by name, leaving out every school that
 * some alert points to. Tapping a row writes its school into the shared schoolFilter property, so
 * other code observing it can react. Each row looks up its alert type and school through session
 * observables, so labels follow changes to those records.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertsXml
import com.fennotix.android.tresit.layouts.ComponentRowAlertXml
import com.fennotix.android.tresit.layouts.ComponentRowSchoolNameDrillXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG

class AlertsVG(
        val dialog: ObservableStack<ViewGenerator>,
        val schoolFilter: MutableObservableProperty<School?>,
        val session: SessionApi,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    override val title: String get() = "Alerts"
    /**
     * Both derived lists keep the creation order of allAlerts and stay null while it is null; the
     * bindings below treat null as an empty list.
     */
    val allAlerts = session.alerts.observableList(sort = Alert.createdSort)
    val drills: ObservableProperty<List<Alert>?> = allAlerts.map { it?.filter { it.drill } }
    val realAlerts: ObservableProperty<List<Alert>?> = allAlerts.map { it?.filter { !it.drill } }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertsXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        // Header and separator hide for a null or empty list, so a session holding only drills
        // hides both alert views.
        xml.alertsHeader.bindExists(realAlerts.map { it != null && it.any() })
        xml.alertsSeparator.bindExists(realAlerts.map { it != null && it.any() })
        // Alert(school = -1) is passed to bind as the default item; each row builder receives an
        // observable of its current alert rather than a fixed value.
        xml.alerts.bind(realAlerts.map { it ?: emptyList() }, Alert(school = -1)) {
            val row = ComponentRowAlertXml()
            val rowView = row.setup(dependency)

            // The alert's name is the key for the alert type lookup; when the type is null the
            // icon is empty and the label falls back to "Alert".
            val type = it.map { it.name }.flatMapNotNull {
                session.alertTypes.observable(it)
            }
            val school = it.flatMap { session.schools.observable(it.school) }

            row.root.onClick {
                // Nothing is written while the school lookup has not produced a value.
                school.value?.let { this@AlertsVG.schoolFilter.value = it }
            }

            row.alertImage.bindImage(type.map { it?.icon?.asImage() })
            row.schoolName.bindString(school.map { it?.name ?: "" })
            row.alertType.bindString(type.map { it?.name ?: "Alert" })
            rowView
        }

        xml.drillsHeader.bindExists(drills.map { it != null && it.any() })
        xml.drillsSeparator.bindExists(drills.map { it != null && it.any() })
        // Built like the alert rows above, except the fallback label is "Drill".
        xml.drills.bind(drills.map { it ?: emptyList() }, Alert(school = -1)) {
            val row = ComponentRowAlertXml()
            val rowView = row.setup(dependency)

            val type = it.map { it.name }.flatMapNotNull {
                session.alertTypes.observable(it)
            }
            val school = it.flatMap { session.schools.observable(it.school) }
            row.root.onClick {
                school.value?.let { this@AlertsVG.schoolFilter.value = it }
            }

            row.alertImage.bindImage(type.map { it?.icon?.asImage() })
            row.schoolName.bindString(school.map { it?.name ?: "" })
            row.alertType.bindString(type.map { it?.name ?: "Drill" })
            rowView
        }

        // The user's schools, sorted by name, without those that appear in any alert
        xml.schoolNames.bind(
                combine(
                        allAlerts,
                        session.schools.observableList(School.myUserBelongsTo()).map { it?.sortedBy { it.name } ?: listOf() }
                ) { alerts, schools ->
                    if (alerts == null) schools
                    else schools.filter { school ->
                        alerts.none { alert -> alert.school == school.id }
                    }
                },
                School(name = "fake school")
        ) {
            val row = ComponentRowSchoolNameDrillXml()
            val rowView = row.setup(dependency)
            row.root.onClick {
                // Unlike alert rows, this writes the row's current school directly with no null
                // check.
                schoolFilter.value = it.value
            }
            row.schoolName.bindString(it.map { it.name })

            // The icon shows only when the first alert returned for this school is a drill; no
            // alerts gives null, which maps to false and hides it.
            row.drillIcon.bindExists(it.flatMap { school ->
                session.alerts.observableList(filter = Alert.forSchool(school.id)).map {
                    it?.firstOrNull()
                }
            }.map { it?.drill ?: false })
            rowView
        }

        return view
    }
}
