package com.fennotix.android.tresit.vg.chat

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentContactXml
import com.fennotix.android.tresit.layouts.ContactsXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.logVG

/**
 * Lists the users the current user may chat with, in the school given, filtered by name. A tap
 * hands the user to onSelected with the working flag that drives the list's spinner. With
 * dismissOnSelect the dialog closes first; otherwise onSelected closes it when it is done.
 */
class ContactsVG(
        val dismissOnSelect: Boolean = true,
        val onSelected: (user: User, working: MutableObservableProperty<Boolean>) -> Unit,
        val schoolFilter: ObservableProperty<School?>,
        val session: SessionApi) : ViewGenerator() {

    override val title: String get() = "Contacts"
    val query = StandardObservableProperty("")
    val working = StandardObservableProperty(false)

    fun results(): ObservableProperty<List<User>> = query
            .combine(schoolFilter) { query, school ->
                ApiFilter.allList(listOfNotNull(
                        session.me.value?.chatUsers(),
                        school?.id?.let { User.belongingToSchool(it) },
                        query.takeUnless { it.isBlank() }?.let { User.textSearch(it) }
                ))
            }
            .flatMap { filter ->
                session.users.observableList(filter, User.nameSort, acceptAdvancedFilter = true)
            }
            .map { it?.filter { it.id != session.session.userId } ?: listOf() }

    override fun generate(dependency: ActivityAccess): View {
        val xml = ContactsXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        xml.filter.bindString(query)
        xml.loadingList.bindLoading(working)
        xml.list.bind(results(), User(email = "")) { user ->
            val rowXml = ComponentContactXml()
            val rowView = rowXml.setup(dependency)
            rowXml.name.bindString(user.map { it.name })
            rowXml.convRoot.onClick {
                if (dismissOnSelect) session.dialog.dismiss()
                onSelected(user.value, working)
            }
            rowView
        }

        return view
    }
}
