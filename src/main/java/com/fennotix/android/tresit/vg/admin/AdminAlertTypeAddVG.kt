/*
 * Lets an admin create an alert type, either for one selected school or for every school in a
 * selected district. The init block builds a FormAddAlertTypeVG that shares this class's
 * observable properties (newAlert, guidances, selectedRegion, selectedSchool), so whatever the
 * form edits is read here at submit time. generate inflates the layout, embeds the form and wires
 * cancel and submit. submitClick posts the alert type, then uploads the icon, audio files and
 * guidance entries against the new type's id, drives the loading view through submitting, and pops
 * the stack once everything has finished.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.rx.zip
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminAlertTypeAddXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.District
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.showToast
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single

class AdminAlertTypeAddVG(val dialog: ObservableStack<ViewGenerator>, val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {

    val form: FormAddAlertTypeVG

    /**
     * When this is set, submitClick ignores selectedSchool and uses the district path.
     */
    val selectedRegion: MutableObservableProperty<District?> = StandardObservableProperty<District?>(null)
    val selectedSchool: MutableObservableProperty<School?> = StandardObservableProperty<School?>(null)
    /**
     * Shown by the submit loading view and toggled by working() while the post chain runs.
     */
    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    override val title: String get() = "Admin Alert Type Add"

    val guidances: MutableObservableProperty<List<AlertGuidance>> = StandardObservableProperty(listOf<AlertGuidance>())

    /**
     * The school here is a placeholder; every post copies this value with a real school id.
     */
    val newAlert: MutableObservableProperty<AlertType> = StandardObservableProperty(AlertType(school = NO_ID, name = ""))


    init {
        // These two lists are only handed to the form and are not kept as fields.
        val mediaSessions = StandardObservableProperty(listOf<ChatThread>())
        val mediaRightnow = StandardObservableProperty(listOf<ChatThread>())

        form = FormAddAlertTypeVG(dialog,newAlert, guidances,selectedRegion,selectedSchool,session, mediaSessions, mediaRightnow)
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminAlertTypeAddXml()
        val view = xml.setup(dependency)

        logVG(this, session)

        // The form is built once in init, so regenerating the view reuses the same form state.
        form.generateFromXml(dependency, xml.addForm)
        
        xml.submitWorking.bindLoading(submitting)

        xml.cancel.onClick{ cancelClick() }
        xml.submit.onClick { submitClick(dependency) }

        return view
    }

    fun cellXmlRemoveClick() {
    }

    fun cancelClick() {
        // Leaves without posting anything.
        stack.pop()
    }

    fun submitClick(dependency: ActivityAccess) {
        // With a region selected, the alert type is created for every school in that region
        val selectedRegion = this.selectedRegion.value
        // District path: fetch the district's schools, then post one alert type per school, each
        // followed by its own uploads. For example, 3 schools with an icon and 2 guidances give 3
        // type posts, 3 icon uploads and 6 guidance posts.
        var post :  Single<Unit>? = if(selectedRegion != null){
            session.schools.getList(School.byDistrict(selectedRegion.id)).flatMap {
                listOfSchools ->
                listOfSchools.map{ eachSchool ->
                    val addType =
                        session.alertTypes.post(
                            newAlert.value.copy(school = eachSchool.id)
                        )
                    // Uploads need the new type's id, so they are only built after the post
                    // returns.
                    addType.flatMap { newType ->
                        val uploads = mutableListOf<Single<Unit>>()
                        form.form.iconActual.value?.let {
                            uploads += session.rawApi.uploadAlertIcon(session.session, newType.id, it).map { Unit }
                        }
                        form.form.mp3.value?.let {
                            uploads += session.rawApi.uploadAlertMp3(session.session, newType.id, it).map { Unit }
                        }
                        form.form.ogg.value?.let {
                            uploads += session.rawApi.uploadAlertOgg(session.session, newType.id, it).map { Unit }
                        }
                        guidances.value.forEach {
                            uploads += session.alertGuidances.post(it.copy(alertType = newType.id))
                                .map { Unit }
                        }
                        return@flatMap uploads.zip()
                    }
                }.zip()
            }.map{
                // Both paths are mapped to Single<Unit> so either can be assigned to post.
                Unit
            }
        } else null
        // The single-school path runs only when no district was chosen.
        if(post == null){
            selectedSchool.value?.let{school ->
                post= session.alertTypes.post(
                    newAlert.value.copy(school = school.id)
                ).flatMap { newType ->
                    val uploads = mutableListOf<Single<Unit>>()
                    form.form.iconActual.value?.let {
                        uploads += session.rawApi.uploadAlertIcon(session.session, newType.id, it).map { Unit }
                    }
                    form.form.mp3.value?.let {
                        uploads += session.rawApi.uploadAlertMp3(session.session, newType.id, it).map { Unit }
                    }
                    form.form.ogg.value?.let {
                        uploads += session.rawApi.uploadAlertOgg(session.session, newType.id, it).map { Unit }
                    }
                    guidances.value.forEach {
                        uploads += session.alertGuidances.post(it.copy(alertType = newType.id))
                            .map { Unit }
                    }
                    return@flatMap uploads.zip()
                }.map { Unit }
            }
        }
        // If neither a district nor a school is selected, post stays null and the click does
        // nothing.
        post?.let{
            it.working(submitting)?.let {
                // On success the user sees a toast and the screen is popped.
                it.callDisplayingError {
                    dependency.showToast("New alert-type saved.")
                    stack.pop()
                }?.forever()
            }
        }

    }
}
