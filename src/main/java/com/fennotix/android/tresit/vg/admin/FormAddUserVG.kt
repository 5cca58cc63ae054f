/*
 * Builds the admin form for adding a user, binding each field of the layout two-way to the
 * caller's newUser property through a getter and a copy setter, so every edit replaces the whole
 * User value. The group choices come from the session's permission groups. The first time a
 * non-empty group list arrives, a user with no groups gets one by default. The user's schools live
 * in userSchools: each row's remove button filters its school out, and the add-site button shows
 * an inline school picker whose choice appends the school and hides the picker again.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.mapWithExisting
import com.lightningkite.butterfly.observables.observableNN
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentUserSchoolXml
import com.fennotix.android.tresit.layouts.FormAddUserXml
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import io.reactivex.rxkotlin.subscribeBy

class FormAddUserVG(
    val newUser: MutableObservableProperty<User>,
    val session: SessionApi,
    val userSchools: MutableObservableProperty<List<School>>
) : ViewGenerator() {
    override val title: String get() = "Form Add User"

    override fun generate(dependency: ActivityAccess): View {
        val xml = FormAddUserXml()
        val view = xml.setup(dependency)
        generateFromXml(
            dependency = dependency,
            xml = xml
        )
        return view
    }

    /**
     * True while the inline school picker is shown, and then the add-site button is hidden;
     * starting false keeps the picker closed until add-site is clicked.
     */
    val newSchool: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    val newSchoolFilter = PartSchoolSelectVG(session)

    /**
     * A null list, as before the groups load, becomes an empty list, so the dropdown and the
     * default-group logic below only ever see a non-null list.
     */
    val groups = session.permissionGroups.observableList(ApiFilter.all()).map { it ?: listOf() }

    fun generateFromXml(
        dependency: ActivityAccess,
        xml: FormAddUserXml
    ) {

        // Once groups are loaded, give a user without groups the "Base User" group (or the first one)
        groups.observableNN
            .filter { it.isNotEmpty() }
            .take(1)
            .subscribeBy {
                // take(1) means this runs once, and only for a user still without groups, so
                // groups set before loading are kept.
                if (newUser.value.groups.isEmpty()) {
                    // For groups [Admin, Base User] the user gets Base User's id; for [Admin,
                    // Staff], where no name matches, the user gets Admin's id.
                    val group = it.firstOrNull { it.name == "Base User" }
                    newUser.value = newUser.value.copy(
                        groups = listOf(group?.id ?: it.first().id)
                    )
                }
            }
            .until(xml.xmlRoot.removed)

        xml.title.bindString(ConstantObservableProperty("Add New User"))
        xml.firstName.bindString(newUser.mapWithExisting(getter = { it.firstName }, setter = { u, v -> u.copy(firstName = v) }))
        xml.lastName.bindString(newUser.mapWithExisting(getter = { it.lastName }, setter = { u, v -> u.copy(lastName = v) }))
        xml.isVip.bind(newUser.mapWithExisting(getter = { it.isVip }, setter = { u, v -> u.copy(isVip = v) }))
        xml.cellPhone.bindString(newUser.mapWithExisting(getter = { it.cellPhone ?: "" }, setter = { u, v -> u.copy(cellPhone = v) }))
        xml.email.bindString(newUser.mapWithExisting(getter = { it.email }, setter = { u, v -> u.copy(email = v) }))
        xml.password.bindString(newUser.mapWithExisting(getter = { it.password ?: "" }, setter = { u, v -> u.copy(password = v) }))
        xml.confirmPassword.bindString(newUser.mapWithExisting(getter = { it.confirmPassword ?: "" }, setter = { u, v -> u.copy(confirmPassword = v) }))
        // The shown choice is the group matching the user's first group id, else Base User, else
        // an empty placeholder when the list has no groups; picking one replaces all the user's
        // groups with just that id.
        xml.userType.bind(groups, groups
            .combine(newUser) { a, b -> a.firstOrNull { it.id == b.groups.firstOrNull() } ?: a.firstOrNull { it.name == "Base User" } ?: Group(NO_ID, "") }
            .withWrite { newUser.value = newUser.value.copy(groups = listOf(it.id)) }, { it.name })

        xml.userSchoolsLoading.bindLoading(session.schools.observableList().map { it == null })
        xml.userSchools.bind(userSchools, School(name = "")) { school ->
            val cellXml = ComponentUserSchoolXml()
            val view = cellXml.setup(dependency)
            cellXml.label.bindString(school.map { it.name })
            // school.value is read at click time, so the id removed is that of the school the row
            // shows at that moment.
            cellXml.remove.onClick { cellXmlRemoveClick(school.value.id) }
            view
        }

        xml.newSchool.bindExists(newSchool)

        xml.addSite.onClick(action = ::addSiteClick)

        newSchoolFilter.bindSelect(::chooseNewSchool)
        newSchoolFilter.inlineGenerate(xml.newSchoolSelect)

        xml.addSite.bindExists(newSchool.map { !it })
        xml.addSite.onClick { addSiteClick() }
    }

    fun cellXmlRemoveClick(id: Long?) {
        // A null id matches nothing, so the list is left unchanged; with id 7, every school with
        // id 7 is dropped.
        userSchools.value = userSchools.value.filterNot { (id != null && it.id == id) }
    }

    fun addSiteClick() {
        newSchool.value = true
    }

    fun chooseNewSchool(school: School) {
        // On a duplicate the dialog appears and newSchool stays true, so the picker remains open
        // for another choice.
        if (!userSchools.value.contains(school)) {
            newSchool.value = false
            // += builds a new list and assigns it, which notifies observers of userSchools such as
            // the rows bound above.
            userSchools.value += school
        } else showDialog(
            ViewStringRaw("This user already belongs to that school.")
        )
    }
}
