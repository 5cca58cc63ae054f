/*
 * Builds an admin form that edits an AlertType in place: its name, urgency, icon, mp3 and ogg
 * sounds, guidance list, approval flags and target group threads are bound to a FormAlertTypeXml
 * layout. The caller owns alertType, guidances and the two ChatThread list properties, and edits
 * are written straight into them. At construction the school list is loaded, and a lone school
 * becomes schoolFilter. When the view is generated, it subscribes to the group threads of the
 * alert's school, marks those already in alertType.groups as subscribed, and publishes the lists
 * back to the caller. Group choice goes through SelectGroupVg, pushed onto the dialog stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.net.Uri
import android.view.View
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.ImageReference
import com.lightningkite.butterfly.ImageRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.mapWithExisting
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindList
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.requestFile
import com.lightningkite.butterfly.views.requestImageGallery
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.CacheEdge
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentGuidanceXml
import com.fennotix.android.tresit.layouts.FormAlertTypeXml
import com.fennotix.android.tresit.model.AlertGuidance
import com.fennotix.android.tresit.model.AlertType
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.vg.DialogWrapperVG
import com.fennotix.android.tresit.vg.SelectGroupVg
import io.reactivex.rxkotlin.subscribeBy

class FormAlertTypeVG(
    val dialog: ObservableStack<ViewGenerator>,
    val alertType: MutableObservableProperty<AlertType>,
    val guidances: MutableObservableProperty<List<AlertGuidance>>,
    val session: SessionApi,
    val editedAllGroupsObservable: MutableObservableProperty<List<ChatThread>>,
    val alreadySelectedGroupObservable: MutableObservableProperty<List<ChatThread>>,
    val isAdd: Boolean = false
) : ViewGenerator() {
    override val title: String get() = "Form Alert Type"

    var isFetched: Boolean = false
    /**
     * Set only when the school list has exactly one entry; otherwise it stays null.
     */
    val schoolFilter: StandardObservableProperty<School?> = StandardObservableProperty(null)

    /**
     * Starts true. It gates the visibility of the three group-selection views.
     */
    val hasPermission: MutableObservableProperty<Boolean> = StandardObservableProperty(true)
    val selectedGroupName: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * These are working copies of the caller's lists, taken at construction. They are later
     * replaced wholesale by the thread subscription or the group dialog.
     */
    var selectedGroup: MutableList<ChatThread> = alreadySelectedGroupObservable.value.toMutableList()
    var allgroups: MutableList<ChatThread> = editedAllGroupsObservable.value.toMutableList()
    var editedAllGroups: MutableList<ChatThread> = editedAllGroupsObservable.value.toMutableList()

    /**
     * This block runs before the properties declared further down (icon, mp3, ogg, newGuidance,
     * iconActual) are initialized, so it must not touch them.
     */
    init {
        // The subscription is kept with forever(), so it is not tied to the view's lifetime.
        session.schools.getList().callDisplayingError {

            if (it.size == 1) {
                schoolFilter.value = it[0]
            }
        }.forever()
        selectedGroup = alreadySelectedGroupObservable.value.toMutableList()

    }

    /**
     * Lists only group threads that belong to the given school id.
     */
    fun recentUserThreads(school: Long): CacheEdge<ChatThread> =
        session.threads.observableList(ApiFilter.all(ChatThread.isGroupThread(), ChatThread.forSchool(school)))


    override fun generate(dependency: ActivityAccess): View {
        val xml = FormAlertTypeXml()
        val view = xml.setup(dependency)
        generateFromXml(dependency, xml)
        return view
    }

    fun generateFromXml(dependency: ActivityAccess, xml: FormAlertTypeXml) {
        // Offers the two fixed urgency strings. Picking one stores a copy of alertType with that
        // urgency and rebinds the field's text to the new value.
        xml.actType.bindList(
            StandardObservableProperty(listOf("attention", "emergency")).map { it },
            { it }) { stringa ->
            alertType.value = alertType.value.copy(urgency = stringa)
            xml.actType.bindString(StandardObservableProperty(alertType.value.urgency))
        }
        // Shows the current urgency before any pick is made.
        xml.actType.bindString(StandardObservableProperty(alertType.value.urgency))

        val editedAllGroupSub =
            recentUserThreads(alertType.value.school)
        // On each emission, both group lists are replaced with fresh copies. Each thread whose id
        // is in alertType.groups is then swapped for a subscribed copy. For example, with groups
        // [5] and threads 4 and 5, selectedGroup gains a subscribed thread 5, and editedAllGroups
        // becomes [4, subscribed 5].
        editedAllGroupSub.observable.subscribeBy(onError = { it.printStackTrace() }, onNext = { boxed ->
            val value = boxed.value
            value?.let { allgroups = it.toMutableList() }
            value?.let { editedAllGroups = it.toMutableList() }
            value?.forEach { item ->
                if (alertType.value.groups?.contains(item.id) == true) {
                    // Threads already assigned to this alert type are marked as selected
                    val selectedItem = item.copy(subscribed = true)
                    // Drops any earlier entry with the same id, so repeated emissions do not
                    // duplicate a selection.
                    selectedGroup.removeAll { it.id == item.id }
                    selectedGroup.add(selectedItem)
                    // Removal matches by equality against an element of the same list, so the
                    // plain thread is found and the subscribed copy is appended at the end.
                    editedAllGroups.remove(item)
                    editedAllGroups.add(selectedItem)
                }
            }
            editedAllGroupsObservable.value = editedAllGroups
            alreadySelectedGroupObservable.value = selectedGroup
            selectedGroupName.value = selectedGroup.distinctBy { it.id }.map {
                it.name ?: ""
            }.toString()
            xml.tvGroups.bindString(selectedGroupName)
            xml.showToAllGroup.bindExists(StandardObservableProperty(selectedGroupName.value != "[]"))

        }).until(xml.tvGroups.removed)

        // This is a two-way binding: typing writes a copy of alertType with the new name.
        xml.alertName.bindString(
            alertType.mapWithExisting(
                get = { it.name },
                set = { it, v -> it.copy(name = v) })
        )

        xml.iconImage.bindImage(iconActual)
        xml.iconChange.onClick { iconChangeClick(dependency) }

        // The button reads "add sound" only when there is neither a picked Uri nor a saved
        // mp3File; otherwise it reads "change".
        xml.mp3Change.bindString(mp3.combine(alertType) { v, base ->
            if (v == null && base.mp3File == null) dependency.getString(R.string.add_sound)
            else dependency.getString(R.string.change)
        })
        xml.mp3Change.onClick { mp3ChangeClick(dependency) }
        // A picked file shows its last path segment. Otherwise the saved path is cut after the
        // last slash and before ".mp3", so "sounds/siren.mp3" shows "siren".
        xml.mp3Name.bindString(mp3.combine(alertType) { v, base ->
            v?.lastPathSegment ?: base.mp3File?.substringAfterLast("/")?.substringBefore(".mp3")
            ?: ""
        })
        xml.mp3Name.bindExists(mp3.combine(alertType) { mp3, base -> mp3 != null || base.mp3File != null })

        xml.oggChange.bindString(ogg.combine(alertType) { v, base ->
            if (v == null && base.oggFile == null) dependency.getString(R.string.add_sound)
            else dependency.getString(R.string.change)
        })
        xml.oggChange.onClick { oggChangeClick(dependency) }
        xml.oggName.bindString(ogg.combine(alertType) { v, base ->
            v?.lastPathSegment ?: base.oggFile?.substringAfterLast("/")?.substringBefore(".ogg")
            ?: ""
        })
        xml.oggName.bindExists(ogg.combine(alertType) { ogg, base -> ogg != null || base.oggFile != null })

        // Each guidance gets a ComponentGuidanceXml row, and the AlertGuidance passed here is the
        // placeholder value the binding uses.
        xml.guidances.bind(guidances, AlertGuidance(NO_ID, NO_ID, "", null)) { guidance ->
            val xml = ComponentGuidanceXml()
            val view = xml.setup(dependency)
            xml.title.bindString(guidance.map { it.title })
            xml.body.bindString(guidance.map { it.plan ?: "" })
            // Unsaved guidances (NO_ID) are removed by value, which drops only the first equal
            // entry. Saved ones are removed by id.
            xml.remove.onClick { if (guidance.value.id == NO_ID) guidances.value = guidances.value - guidance.value else cellXmlRemoveClick(guidance.value.id) }
            return@bind view
        }

        // The draft editor is shown only while a draft exists. The add button below is shown only
        // while none does.
        xml.newGuidance.bindExists(newGuidance.map { it != null })
        // The setter keeps a null draft null, so edits are ignored when no draft is open.
        xml.newTitle.bindString(newGuidance.mapWithExisting(
            get = { it?.title ?: "" },
            set = { it, v ->
                it?.copy(title = v)
            }
        ))

        xml.newPlan.bindString(newGuidance.mapWithExisting(
            get = { it?.plan ?: "" },
            set = { it, v ->
                it?.copy(plan = v)
            }
        ))

        xml.saveGuidance.onClick { saveGuidanceClick() }
        xml.cancelGuidance.onClick { cancelGuidanceClick() }

        xml.addGuidance.bindExists(newGuidance.map { it == null })
        xml.addGuidance.onClick { addGuidanceClick() }

        // Both checkboxes write copies of alertType with the toggled flag.
        xml.adminApproval.bind(alertType.mapWithExisting(
            get = { it.requiresAdminApproval },
            set = { it, v -> it.copy(requiresAdminApproval = v) }
        ))
        xml.showToAllGroup.bind(alertType.mapWithExisting(
            get = { it.canStartOthersGroupAlert },
            set = { it, v -> it.copy(canStartOthersGroupAlert = v) }
        ))
        xml.tvSelectGroups.bindExists(hasPermission)

        xml.tvSelectedGroup.bindExists(hasPermission)
        xml.tvGroups.bindExists(hasPermission)

        // On selection, the dialog is dismissed and selectedGroup is replaced. The new ids are set
        // on the current AlertType's groups field in place, without assigning a new alertType
        // value. Only subscribed threads are named, and showToAllGroup exists whenever the
        // returned list is non-empty.
        xml.tvSelectGroups.onClick {
            dialog.push(DialogWrapperVG(
                SelectGroupVg(
                    session = session,
                    onSelected = {
                        dialog.dismiss()
                        selectedGroup=it.toMutableList()
                        alertType.value.groups = selectedGroup.map { it.id }


                        selectedGroupName.value = selectedGroup.filter{it.subscribed}.map {
                            it.name ?: ""
                        }.toString()
                        xml.tvGroups.bindString(selectedGroupName)
                        xml.showToAllGroup.bindExists(StandardObservableProperty(it.isNotEmpty()))

                    },
                    selectedGroup = selectedGroup,
                    allgroups = editedAllGroupsObservable.value.toMutableList(),
                    isAdd = isAdd
                ), dialog
            ))
        }


    }

    /**
     * These hold files picked in this session, null until a pick is made. They take precedence
     * over the URLs saved on alertType.
     */
    val icon: MutableObservableProperty<Uri?> = StandardObservableProperty<Uri?>(null)
    val mp3: MutableObservableProperty<Uri?> = StandardObservableProperty<Uri?>(null)
    val ogg: MutableObservableProperty<Uri?> = StandardObservableProperty<Uri?>(null)
    fun iconChangeClick(dependency: ActivityAccess) {
        dependency.requestImageGallery {
            icon.value = it
        }
    }

    fun mp3ChangeClick(dependency: ActivityAccess) {
        dependency.requestFile {
            mp3.value = it
        }
    }

    fun oggChangeClick(dependency: ActivityAccess) {
        dependency.requestFile {
            ogg.value = it
        }
    }

    fun cellXmlRemoveClick(guidanceId: Long) {
        // Removes every guidance with this id. Guidances added in this form all carry NO_ID, so
        // removing one removes all of them.
        guidances.value = guidances.value.filter { it.id != guidanceId }
    }

    fun saveGuidanceClick() {
        // This relies on a draft being open; the save button is visible only then, and with no
        // draft the !! throws.
        val guidance = newGuidance.value!!
        // A blank title is saved as "Guidance".
        val toSave = if (guidance.title.isBlank()) guidance.copy(title = "Guidance") else guidance
        guidances.value = guidances.value + toSave
        newGuidance.value = null
        cancelGuidanceClick()
    }

    fun cancelGuidanceClick() {
        newGuidance.value = null
    }

    fun addGuidanceClick() {
        newGuidance.value = AlertGuidance(NO_ID, NO_ID, "", null)
    }

    val newGuidance: MutableObservableProperty<AlertGuidance?> = StandardObservableProperty<AlertGuidance?>(null as AlertGuidance?)
    /**
     * A picked image wins over the saved icon. A blank or null saved icon URL yields no image.
     */
    val iconActual: ObservableProperty<Image?> = alertType.combine(icon) { base, change ->
        if (change == null) {
            base.icon?.takeUnless { it.isBlank() }?.let { ImageRemoteUrl(it) }
        } else {
            ImageReference(change)
        }
    }


}
