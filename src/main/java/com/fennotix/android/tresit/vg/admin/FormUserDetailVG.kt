/*
 * Builds an admin form for editing one user and writes every edit straight back into the shared
 * `user` and `userSchools` properties. Name, phone, email, VIP and user-type controls are two-way
 * bound through mappings that copy the `User` with one field changed, so each edit replaces the
 * whole value. The school list can lose rows through each row's remove button. It can gain rows
 * through an inline school selector that appears only after the add-site button is pressed.
 * `generate` inflates the layout and then hands it to `generateFromXml` for all wiring.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.mapWithExisting
import com.lightningkite.butterfly.observables.withWrite
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.getString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentUserSchoolXml
import com.fennotix.android.tresit.layouts.FormUserDetailXml
import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User

class FormUserDetailVG(
    val dialog: ObservableStack<ViewGenerator>,
    val session: SessionApi,
    val user: MutableObservableProperty<User>,
    val userSchools: MutableObservableProperty<List<School>>
) : ViewGenerator() {
    override val title: String get() = "Form User Detail"

    /**
     * When true, the inline school selector is shown and the add-site button is hidden; when
     * false, the reverse.
     */
    val newSchool: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val newSchoolFilter = PartSchoolSelectVG(session)
    /**
     * Until the groups load the list is null, so it is mapped to an empty list and the user-type
     * picker has something to bind.
     */
    val groups: ObservableProperty<List<Group>> = session.permissionGroups
        .observableList(ApiFilter.all())
        .map { it ?: listOf() }

    override fun generate(dependency: ActivityAccess): View {
        val xml = FormUserDetailXml()
        val out = xml.setup(dependency)
        generateFromXml(dependency, xml)
        return out
    }

    fun generateFromXml(dependency: ActivityAccess, xml: FormUserDetailXml) {
        xml.title.bindString(user.map { "Editing ${it.firstName} ${it.lastName}" })
        // Each keystroke writes a copied `User` back into `user`, which also refreshes the title
        // bound above.
        xml.firstName.bindString(user.mapWithExisting({ it.firstName }, { o, n -> o.copy(firstName = n) }))
        xml.lastName.bindString(user.mapWithExisting({ it.lastName }, { o, n -> o.copy(lastName = n) }))
        // A null cell phone is shown as an empty field, and once edited it is stored as a string,
        // possibly empty, rather than null.
        xml.cellPhone.bindString(user.mapWithExisting({ it.cellPhone ?: "" }, { o, n -> o.copy(cellPhone = n) }))
        xml.email.bindString(user.mapWithExisting({ it.email }, { o, n -> o.copy(email = n) }))
        xml.passwordReset.onClick { passwordResetClick() }
        // The selected type is the group matching the user's first group, or a placeholder prompt.
        xml.userType.bind(groups, groups.combine(user) { groups, user ->
            groups.find { it.id == user.groups.firstOrNull() }
                ?: Group(name = dependency.getString(R.string.select_a_user_type))
        }.withWrite { user.value = user.value.copy(groups = listOf(it.id)) }) {
            it.name
        }
        // The spinner shows while the school list has not loaded and is still null.
        xml.userSchoolsLoading.bindLoading(session.schools.observableList().map { it == null })
        xml.userSchools.bind(userSchools, School(name = "")) { school ->
            val cellXml = ComponentUserSchoolXml()
            val out = cellXml.setup(dependency)
            cellXml.label.bindString(school.map { it.name })
            // The row reads the school's id at click time, so it removes whatever school the row
            // currently shows.
            cellXml.remove.onClick { cellXmlRemoveClick(school.value.id) }
            out
        }
        xml.newSchool.bindExists(newSchool)
        xml.isVip.bind(user.mapWithExisting({ it.isVip }, { o, n -> o.copy(isVip = n) }))
        // A chosen school goes through `chooseNewSchool`, which also closes the selector when the
        // school is added.
        newSchoolFilter.bindSelect { chooseNewSchool(it) }
        newSchoolFilter.inlineGenerate(xml.newSchoolSelect)
        xml.addSite.bindExists(newSchool.map { !it })
        xml.addSite.onClick { addSiteClick() }
    }

    fun passwordResetClick() {
        // The reset view gets the user's id as it is at the moment of the click.
        dialog.push(AdminPasswordResetVG(session, dialog, user.value.id))
    }

    fun cellXmlRemoveClick(id: Long?) {
        // Removes every school whose id equals the given id.
        userSchools.value = userSchools.value.filter { it.id != id }
    }

    fun addSiteClick() {
        newSchool.value = true
    }

    fun chooseNewSchool(school: School) {
        // The duplicate check uses `School` equality; on a duplicate the selector stays open and
        // only a message is shown.
        if (!userSchools.value.contains(school)) {
            newSchool.value = false
            userSchools.value = userSchools.value + school
        } else {
            showDialog(ViewStringRaw("This user already belongs to that school."))
        }
    }
}
