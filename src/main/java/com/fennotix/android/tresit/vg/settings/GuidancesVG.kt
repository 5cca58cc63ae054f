/*
 * Shows a searchable list of alert types, narrowed by the selected school and by typed text, and
 * opens a detail screen when a row is tapped. Text typed into the filter field goes into `filter`.
 * Once input has paused, it is combined with `schoolFilter` into API filters, and those filters
 * drive a list query on the session. `generate` binds the loading indicator, a sorted list and the
 * per-row fields. The school label on each row appears only when the results do not all belong to
 * one school.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.ImageRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowAtWithSchoolXml
import com.fennotix.android.tresit.layouts.GuidancesXml
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class GuidancesVG(
    val schoolFilter: MutableObservableProperty<School?>,
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    override val title: String get() = "Guidances"
    val filter: MutableObservableProperty<String> = StandardObservableProperty("")
    /**
     * Each new value restarts a 1000 ms wait on the main thread, so quickly typing "abc" produces
     * a single query for "abc" rather than three.
     */
    val debouncedFilter = filter.plusRx { it.debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) }

    fun alertTypesBySchool(): ObservableProperty<List<AlertType>?> {
        return debouncedFilter.combine(
            schoolFilter
        ) { f, s ->
            mutableListOf<ApiFilter<AlertType>>().apply {
                // A school restriction is added only when a school is selected; with no school,
                // only the text search applies.
                s?.let { add(AlertType.schoolIn(listOf(it.id))) }
                add(AlertType.textSearch(f))
            }

        }.flatMap {
            // The cache's own refresh rules decide when a new filter or school is fetched again.
            session.alertTypes.observableList(
                ApiFilter.allList(it))
        }
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = GuidancesXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        val alertTypesBySchool = alertTypesBySchool()

        xml.filter.bindString(filter)
        // The list stays null until the first result arrives, so the loading indicator shows only
        // during that initial wait.
        xml.alertTypesLoading.bindLoading(alertTypesBySchool.map { it == null })
        val sortedAlertTypes = alertTypesBySchool.map {
                // Rows are ordered by school id first and then by name, so school 1 "Zeta" comes
                // before school 2 "Alpha"; a null list becomes an empty one.
                it?.sortedWith(Comparator { type1: AlertType, type2: AlertType ->
                    val schoolCompare = type1.school.compareTo(type2.school)
                    if (schoolCompare != 0) return@Comparator schoolCompare
                    type1.name.compareTo(type2.name)
                }) ?: emptyList<AlertType>()
            }
        xml.alertTypes.bind(
                sortedAlertTypes,
                AlertType(school = 0L, name = "")
            ) { alertType: ObservableProperty<AlertType> ->
                val cellXml = ComponentRowAtWithSchoolXml()
                val cellXmlRoot = cellXml.setup(dependency)
                cellXml.root.onClick {
                    // The id is read when the row is tapped, not when the row is built, so the
                    // pushed screen uses the item the row shows at that moment.
                    cellXmlRootClick(alertType.value.id)
                }
                cellXml.icon.bindImage(alertType.map {
                    it.icon?.takeUnless { it.isEmpty() }?.let { ImageRemoteUrl(it) }
                })
                cellXml.name.bindString(alertType.map { it.name })
                cellXml.schoolName.bindString(
                    alertType.flatMap {
                        session.schools.observableList().map { all ->
                            all?.firstOrNull { school ->
                                school.id == it.school
                            }
                        }
                    }.map { school ->
                        school?.name ?: ""
                    }
                )
                // The label is hidden only when the results span exactly one school; a null or
                // empty result counts as not one, so it stays visible.
                cellXml.schoolName.bindExists(alertTypesBySchool.map { it?.map { it.school }?.distinct()?.size != 1 })
                cellXmlRoot
            }
        return view
    }

    fun cellXmlRootClick(alertTypeId: Long) {
        // The detail screen is pushed onto the navigation stack passed in by the caller.
        stack.push(GuidanceDetailVG(alertTypeId, session))
    }

}
