/*
 * Lets an admin edit one or more alert types at once, with values loaded from the first selected
 * type and saved to every selected type. Construction loads that type, its school's group threads
 * and the guidances of all selected types into observable properties. The form edits those same
 * properties, and submitClick reads them back. submitClick builds one request per change and per
 * type, waits for all of them, and then pops the stack. deleteClick removes every selected type
 * after a confirmation dialog.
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
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminAlertTypeDetailXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG
import io.reactivex.Single

/**
 * The init block reads alertTypes[0], so an empty alertTypes list throws during construction.
 */
class AdminAlertTypeDetailVG(
        val dialog: ObservableStack<ViewGenerator>,
        val alertTypes: List<Long>, // Details are loaded from the first alert type
        val region: Long?,
        val session: SessionApi,
        val stack: ObservableStack<ViewGenerator>

) : ViewGenerator() {
    /**
     * Holds a placeholder with NO_ID until the first selected type loads; the form writes edits
     * into it, and submitClick copies its fields to every selected type.
     */
    val alertType: MutableObservableProperty<AlertType> = StandardObservableProperty(AlertType(id = NO_ID, school = NO_ID, name = ""))
    /**
     * Keys are guidance titles, or guidance ids when only one type is selected. Each list holds that title's copies across the selected types, and
     * every copy is deleted together on submit.
     */
    var initialGuidances: Map<String, List<AlertGuidance>> = mapOf()
    /**
     * This is the list the form shows and edits; any entry whose id is below zero is treated as
     * new and is posted on submit.
     */
    val guidances: MutableObservableProperty<List<AlertGuidance>> = StandardObservableProperty<List<AlertGuidance>>(listOf())

    /**
     * Shared by submitClick and deleteClick to drive the submitWorking spinner while their zipped
     * requests run.
     */
    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val loading: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val allGroups: MutableObservableProperty<List<ChatThread>> = StandardObservableProperty<List<ChatThread>>(listOf())
    /**
     * Filled with the school's group threads, where a thread is marked subscribed if the first
     * type's groups contains its id; it is passed to the form for group selection.
     */
    val editedAllGroupsObservable: MutableObservableProperty<List<ChatThread>> = StandardObservableProperty<List<ChatThread>>(listOf())
    val alreadySelectedGroupObservable: MutableObservableProperty<List<ChatThread>> = StandardObservableProperty<List<ChatThread>>(listOf())

    val editedAllGroups :List<ChatThread> = arrayListOf()
    val alreadySelectedGroup :List<ChatThread> = arrayListOf()

    /**
     * The form receives the same observable instances, so its edits change alertType and guidances
     * directly with no copy-back step.
     */
    val form = FormAlertTypeDetailVG(
            dialog, alertType, guidances, region, session, editedAllGroupsObservable, alreadySelectedGroupObservable
    )

    override val title: String get() = "Admin Alert Type Detail"

    init {

        // Only the first id is fetched here, so with several types selected the name, flags and
        // groups shown are those of the first type.
        session.alertTypes.get(alertTypes[0])
                .flatMap {
                    // Set before the threads request, because the subscribed marking below reads
                    // this type's groups.
                    alertType.value = it
                    // The school's group threads, those of this type marked, as the add form loads them for Select Groups.
                    session.threads.getList(ApiFilter.all(ChatThread.isGroupThread(), ChatThread.forSchool(it.school), ChatThread.forAlertType()))
                            .callDisplayingError { threads -> editedAllGroupsObservable.value = threads.map { t -> if (it.groups?.contains(t.id) == true) t.copy(subscribed = true) else t } }
                    // Returning this request makes it the flatMap's result, so the callback below
                    // receives the guidances; the threads request reports through its own callback
                    // and is not waited on.
                    session.alertGuidances.getList(AlertGuidance.forAlertTypes(alertTypes))
                }
                .working(loading)
                .callDisplayingError {
            // Example: with types [1, 2] and guidances Fire(type 1), Fire(type 2) and Flood(type
            // 1), the grouping gives Fire with 2 items and Flood with 1; only Fire matches the
            // size of 2, so one Fire row is shown.
            if(alertTypes.size > 1) {
                // Several alert types: keep only the guidances shared by all of them (same title in each)
                initialGuidances = it.groupBy { it.title }.filter { it.value.size == alertTypes.size }

                // Show one guidance per shared title
                guidances.value = initialGuidances.map { it.value[0] }
            } else {
                // Just one alert type: display each guidance individually
                guidances.value = it
                // With one type, each guidance id maps to a single-item list, so the delete loop in
                // submitClick works the same way in both cases.
                initialGuidances = it.map { Pair(it.id.toString(), listOf(it)) }.toMap()
            }
        }.forever()
    }

    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminAlertTypeDetailXml()
        val view = xml.setup(dependency)

        logVG(this, session)

        xml.loading.bindLoading(loading)

        // Form
        form.generateFromXml(dependency, xml.detailForm)

        // Buttons
        xml.submitWorking.bindLoading(submitting)
        // The three buttons map one-to-one onto the click handlers below.
        xml.cancel.onClick { cancelClick() }
        xml.submit.onClick { submitClick() }
        xml.delete.onClick { deleteClick() }

        return view
    }

    /**
     * Leaves without sending anything; edits exist only in this generator's properties.
     */
    fun cancelClick() {
        stack.pop()
    }

    fun submitClick() {
        val requests = ArrayList<Single<Unit>>()


        // Built once and sent in every patch, so every selected type gets the same values, read
        // from alertType at the moment submit is pressed.
        val modifiers = mutableListOf(
                ApiModifier<AlertType>(
                        key = "name",
                        value = alertType.value.name,
                        setter = { it.copy(name = alertType.value.name) }
                ),
                ApiModifier<AlertType>(
                        key = "alert_to_specific_groups_only",
                        value = alertType.value.groups,
                        setter = { it.copy(groups = alertType.value.groups) }
                ),
                ApiModifier<AlertType>(
                        key = "requires_admin_approval",
                        value = alertType.value.requiresAdminApproval,
                        setter = { it.copy(requiresAdminApproval = alertType.value.requiresAdminApproval) }
                ),
                ApiModifier<AlertType>(
                        key = "can_start_others_group_alert",
                        value = alertType.value.canStartOthersGroupAlert,
                        setter = { it.copy(canStartOthersGroupAlert = alertType.value.canStartOthersGroupAlert) }
                ),
                ApiModifier<AlertType>(
                        key = "urgency",
                        value = alertType.value.urgency,
                        setter = { it.copy(urgency = alertType.value.urgency) }
                )
        )

        // `.map { }` turns each response into Unit, so patches, uploads, posts and deletes can all
        // share one Single<Unit> list.
        requests += alertTypes.map {
            session.alertTypes
                    .patch(it, modifiers = modifiers)
                    .map { }
        }

        // Upload these if they're non-null
        form.form.iconActual.value?.let { image ->
            requests += alertTypes.map {
                // Sends the same image to each selected type; a null icon skips uploading, which
                // leaves the existing icons as they are.
                session.rawApi.uploadAlertIcon(session.session, it, image).map {  }
            }
        }

        form.form.mp3.value?.let { uri ->
            requests += alertTypes.map {
                session.rawApi.uploadAlertMp3(
                        session = session.session,
                        id = it,
                        uri = uri
                ).map {  }
            }
        }

        form.form.ogg.value?.let { uri ->
            requests += alertTypes.map {
                session.rawApi.uploadAlertOgg(
                        session = session.session,
                        id = it,
                        uri = uri
                ).map {  }
            }
        }

        // Create new guidances
        for (guidance in guidances.value) {
            // A new guidance is posted once per selected type; for example, with 3 types one added
            // row becomes 3 posts, which keeps it shared by title across them.
            if (guidance.id < 0) {
                requests += alertTypes.map { alertType ->
                    session.alertGuidances.post(
                            AlertGuidance(
                                    alertType = alertType,
                                    title = guidance.title,
                                    plan = guidance.plan
                            )
                    ).map {  }
                }
            }
        }

        // The presence check uses only the first copy's id, which is the row shown in guidances.
        // For example, if shared Fire copies have ids 7 and 9 and row 7 is removed, both 7 and 9
        // are deleted.
        for ((key, guidance) in initialGuidances) {
            // Delete old guidances which are no longer present
            if(guidance[0].id !in guidances.value.map { it.id }) {
                requests += guidance.map { session.alertGuidances.delete(it.id) }
            }
        }

        // Wait for everything then call it
        requests.zip().working(submitting).callDisplayingError {
            // The screen closes only from this callback, after the zipped requests finish.
            stack.pop()
        }
    }

    fun deleteClick() {
        // The action passed with the message deletes all selected types, not only the first one.
        showDialog(DialogRequest(
                ViewStringResource(R.string.are_you_sure_delete_alert_type),
                {
                    val requests = ArrayList<Single<Unit>>()

                    requests += alertTypes.map { session.alertTypes.delete(it) }

                    // Reuses the submitting flag, so the same spinner shows during delete.
                    requests.zip().working(submitting).callDisplayingError {
                        stack.pop()
                    }
                }
        ))
    }

    fun cellXmlRemoveClick() {
    }
}
