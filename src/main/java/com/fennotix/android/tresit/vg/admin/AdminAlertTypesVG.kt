/*
 * Shows an admin list of alert types, narrowed by a search text and an optional selected school,
 * with same-named alerts in one district merged into a single row. alertTypesBySchool turns the
 * search text and school filter into API filters. It then switches to a live alert-type list,
 * combined with districts and the user's schools, and reshapes that list into AlertRegion rows.
 * generate binds those rows to the list view and drives the loading indicator through
 * alertTypesPending, which the stream sets. Row taps and the add button push screens onto the
 * shared navigation stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.ImageRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.SharingObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.plusRx
import com.lightningkite.butterfly.observables.share
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminAlertTypesXml
import com.fennotix.android.tresit.layouts.ComponentRowAlertTypeFullXml
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.logVG
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AdminAlertTypesVG(
        val schoolFilter: MutableObservableProperty<School?>,
        val session: SessionApi,
        val dialog: ObservableStack<ViewGenerator>,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    /**
     * Search text, two-way bound to the filter input; it starts empty.
     */
    val filter: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * The school name label is shown unless this list holds exactly one school; it starts empty,
     * so the label shows.
     */
    val filterSchools: MutableObservableProperty<List<School>> = StandardObservableProperty(listOf<School>())
    val data: MutableObservableProperty<List<AlertType>?> = StandardObservableProperty<List<AlertType>?>(null)
    /**
     * Set inside the combine on every recomputation: true while the alert list is still null,
     * false once it arrives.
     */
    private val alertTypesPending: MutableObservableProperty<Boolean> = StandardObservableProperty(true)
    /**
     * Only schools the user belongs to; used to find each alert's district and school name.
     */
    val schools = session.schools.observableList(School.myUserBelongsTo())
    val districts = session.districts.observableList()

    /**
     * One list row: the alert types it stands for, and the district used as its label, or null.
     */
    data class AlertRegion(
            val alerts: List<AlertType>,
            val region: District?
    )

    /**
     * The one-second debounce on the main thread re-queries only after typing pauses, while school
     * filter changes pass straight through. Each call builds a new shared stream.
     */
    fun alertTypesBySchool(): SharingObservableProperty<List<AlertRegion>> = filter.plusRx { it.debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) }
            .combine(schoolFilter) compute@{ filter, schoolFilter ->
                return@compute ArrayList<ApiFilter<AlertType>>().apply {
                    // With no school selected, only the text search applies.
                    if (schoolFilter != null)
                        add(AlertType.schoolIn(listOf(schoolFilter.id)))
                    add(AlertType.textSearch(filter))
                }
            }
            .flatMap { filters ->
                session.alertTypes.observableList(ApiFilter.allList(filters)).combine(districts) { it, it2 -> it to  it2 }.combine(schools) { rawAlerts, schools ->
                    alertTypesPending.value = rawAlerts.first == null

                    // Alerts whose school has no district get one row each
                    val onlyAlertTypesWithOutDistricts = rawAlerts.let { (rawAlerts, _) -> rawAlerts?.filter { alert -> schools?.find { alert.school == it.id }?.district == null }?.map { AlertRegion(listOf(it), null) } } ?: listOf()
                    // Alerts in a district are grouped by name; a group of several shows its district
                    val onlyAlertTypesWithDistricts = rawAlerts.let { (rawAlerts, districts) ->
                        rawAlerts?.filter { alert -> schools?.find { alert.school == it.id }?.district != null }
                                ?.groupBy { alert -> schools?.find { alert.school == it.id }?.district }
                                ?.entries?.map { (region, alerts) ->
                                    return@map alerts.groupBy { it.name }.entries.map {
                                        // Example: district D has "Fire" alerts from two schools
                                        // plus one "Lockdown". This gives AlertRegion([fire1,
                                        // fire2], D) and AlertRegion([lockdown], null).
                                        // Single-alert groups keep a null region, as do groups
                                        // built before districts load.
                                        var combineSchoolAlert: District? = null
                                        if (it.value.size > 1)
                                            if (districts != null)
                                                combineSchoolAlert = districts.find { it.id == region }
                                        return@map AlertRegion(it.value, combineSchoolAlert)
                                    }
                                }?.flatten()
                    } ?: listOf()

                    // District rows come first, then rows whose school has no district; both are
                    // empty until alerts load.
                    return@combine onlyAlertTypesWithDistricts + onlyAlertTypesWithOutDistricts

                }
            }
            .share()

    override fun generate(dependency: ActivityAccess): View = AdminAlertTypesXml().run {

        val base = setup(dependency)

        logVG(this@AdminAlertTypesVG, session)

        this.filter.bindString(this@AdminAlertTypesVG.filter)

        // Built once per generated view.
        val types = alertTypesBySchool()

        alertTypesLoading.bindLoading(alertTypesPending)
        // An empty AlertRegion is the placeholder value each row starts with.
        this.alertTypes.bind(
                types,
                AlertRegion(listOf(), null)
        ) { alertType ->

            ComponentRowAlertTypeFullXml().run {

                val base = setup(dependency)

                // Reads the row's value at click time, so a reused row opens what it currently
                // shows.
                this.root.onClick { cellXmlRootClick(alertType.value.alerts, alertType.value.region) }

                // An empty icon string yields no image rather than a request for an empty URL.
                this.icon.bindImage(alertType.map { it.alerts.firstOrNull()?.icon?.takeIf { it != "" }?.let { ImageRemoteUrl(it) } })
                this.name.bindString(alertType.map { it.alerts.firstOrNull()?.name ?: "" })
                // Prefers the district name, which only merged rows have, then the first alert's
                // school name from the user's schools, else an empty string.
                this.schoolName.bindString(schools.combine(alertType) { list, it -> it.region?.name ?: list?.find { school -> school.id == it.alerts.firstOrNull()?.school }?.name ?: "" })
                this.schoolName.bindExists(filterSchools.map { it.size != 1 })
                base
            }

        }

        this.addAlertType.onClick { addAlertTypeClick() }

        base
    }

    fun cellXmlRootClick(
            alertTypes: List<AlertType>,
            region: District?
    ) {
        // The detail screen receives every alert id in the row, plus the district id, which is
        // null for unmerged rows.
        stack.push(AdminAlertTypeDetailVG(dialog, alertTypes.map { it.id }, region?.id, session, stack))
    }

    fun addAlertTypeClick() {

        // The add screen gets the same dialog and navigation stacks, so it can push and pop on
        // them.
        stack.push(AdminAlertTypeAddVG(
                dialog,
                session,
                stack
        ))

    }

    override val title: String = "Admin Alert Types"
}
