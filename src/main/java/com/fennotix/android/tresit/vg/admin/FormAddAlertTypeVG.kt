/*
 * Builds an admin form for adding an alert type, with school and region search fields wrapped
 * around a nested FormAlertTypeVG. The nested form receives the same alert type, guidance and
 * group observables. Typing in either field re-runs a text search on the session's schools or
 * districts. Picking an entry sets that selection and clears the other. Picking a school also
 * resets the nested form's group choice and calls fetchData, which loads that school's group
 * threads and publishes them into the shared group observables.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindList
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.FormAddAlertTypeXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.School
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class FormAddAlertTypeVG(
    val dialog: ObservableStack<ViewGenerator>,
    val alertType: MutableObservableProperty<AlertType>,
    val guidances: MutableObservableProperty<List<AlertGuidance>>,
    val selectedRegion: MutableObservableProperty<District?>,
    val selectedSchool: MutableObservableProperty<School?>,
    val session: SessionApi,
    val editedAllGroupsObservable: MutableObservableProperty<List<ChatThread>>,
    val alreadySelectedGroupObservable: MutableObservableProperty<List<ChatThread>>
) : ViewGenerator() {

    /**
     * The nested form shares the constructor's observables, so edits made here and the results of
     * fetchData reach the same state.
     */
    val form = FormAlertTypeVG(dialog, alertType, guidances, session, editedAllGroupsObservable, alreadySelectedGroupObservable, true)

    val schoolQuery: MutableObservableProperty<String> = StandardObservableProperty("")
    val regionQuery: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * These lists start as snapshots copied from the observables at construction, and each
     * fetchData result replaces them.
     */
    var selectedGroup: MutableList<ChatThread> = alreadySelectedGroupObservable.value.toMutableList()

    var allgroups: MutableList<ChatThread> = editedAllGroupsObservable.value.toMutableList()

    var editedAllGroups: MutableList<ChatThread> = editedAllGroupsObservable.value.toMutableList()

    /**
     * Holds the running thread query so that picking another school disposes the old one before
     * subscribing again.
     */
    private var threadsSubscription: Disposable? = null

    /**
     * If the school and its id are both present, the filter combines isGroupThread, forSchool and
     * forAlertType. Otherwise only isGroupThread applies. A null list becomes empty.
     */
    fun recentUserThreads(school: School?): ObservableProperty<List<ChatThread>> =
        session.threads.observableList(
            (school?.id ?. let { ApiFilter.all(
                ChatThread.isGroupThread(),
                ChatThread.forSchool(it),
                ChatThread.forAlertType()
            ) } ?: ChatThread.isGroupThread())
        ).map { it ?: listOf() }

    override val title: String get() = "Form Add Alert Type"

    /**
     * The returned view is the one from setup, which is bound through generateFromXml.
     */
    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = FormAddAlertTypeXml()
        xml.setup(dependency).also {
            generateFromXml(dependency, xml)
        }
    }

    fun generateFromXml(dependency: ActivityAccess, xml: FormAddAlertTypeXml) = with(dependency) {

        xml.title.bindString(ConstantObservableProperty("Add Alert Type"))
        xml.schoolFilter.bindString(schoolQuery)
        // Each change to schoolQuery flatMaps into a new school search, so the suggestions follow
        // the typed text.
        xml.schoolFilter.bindList(
            schoolQuery.flatMap {
                session.schools.observableList(School.textSearch(it))
            }.map { it ?: listOf() },
            { it.name },
            {
                // Writing the picked name into the query runs the search again with that name.
                schoolQuery.value = it.name
                selectedSchool.value = it
                selectedRegion.value = null
                regionQuery.value = ""

                // The nested form's group choice is cleared because those groups came from the
                // previous school.
                form.selectedGroupName.value = ""
                form.selectedGroup.clear()

                fetchData(it)
            }
        )

        xml.region.bindString(regionQuery)
        xml.region.bindList(
            regionQuery.flatMap {
                session.districts.observableList(District.textSearch(it))
            }.map { it ?: listOf() },
            { it.name },
            {
                // Picking a region clears the school, but it neither clears the groups nor fetches
                // threads.
                regionQuery.value = it.name
                selectedRegion.value = it
                selectedSchool.value = null
                schoolQuery.value = ""
            }
        )


        // The nested form binds into the xml.form sub-layout.
        form.generateFromXml(dependency, xml.form)
    }

    // Loads the school's group threads and marks the ones already linked to the alert type as selected.
    private fun fetchData(id: School) {
        threadsSubscription?.dispose()
        // Each emission rebuilds all three lists from scratch and then publishes them. An error is
        // only printed.
        threadsSubscription = recentUserThreads(id).observable.subscribeBy(onError = { it.printStackTrace() },
            onNext = { boxed ->
                val value = boxed.value
                allgroups = value.toMutableList()
                editedAllGroups = value.toMutableList()
                selectedGroup = mutableListOf()
                value.forEach {
                    // When groups is null, the comparison with true fails, so no thread is
                    // selected. With groups [a, b] and threads [a, c, b], selectedGroup becomes
                    // [a, b].
                    if (alertType.value.groups?.contains(it.id) == true) {
                        selectedGroup.add(it)
                        val copy = it.copy(subscribed = true)
                        // The plain thread is swapped for a copy flagged subscribed, which moves
                        // it to the end of editedAllGroups.
                        editedAllGroups.remove(it)
                        editedAllGroups.add(copy)
                    }
                }
                editedAllGroupsObservable.value = editedAllGroups
                alreadySelectedGroupObservable.value = selectedGroup
            },
            onComplete = {})
    }
}
