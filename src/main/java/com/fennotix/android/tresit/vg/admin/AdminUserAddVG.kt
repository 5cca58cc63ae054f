/*
 * Screen for an admin to create a user and assign it to one or more schools. The embedded
 * FormAddUserVG is built on the same newUser and userSchools properties this class holds, so what
 * the form edits is what submitClick later reads. Submitting posts the user first, then posts one
 * school membership per selected school using the id the server returned. The submitting flag
 * drives the loading indicator while those requests run.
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
import com.lightningkite.butterfly.views.showDialog
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminUserAddXml
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.model.UserSchoolMembership
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class AdminUserAddVG(val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {
    override val title: String
        get() = "Admin User Add"

    /**
     * Starts as a user with an empty email. The form is given this property, so the value posted
     * is whatever it holds when submit is tapped.
     */
    val newUser: MutableObservableProperty<User> = StandardObservableProperty(User(email = ""))
    val userSchools: MutableObservableProperty<List<School>> = StandardObservableProperty<List<School>>(listOf())
    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    val form = FormAddUserVG(newUser, session, userSchools)

    override fun generate(dependency: ActivityAccess): View {
        val xml = AdminUserAddXml()
        val output = xml.setup(dependency)
        logVG(this, session)
        form.generateFromXml(dependency, xml.addForm)

        // The loading indicator follows submitting, which is handed to working() in submitClick
        // around the whole request chain.
        xml.submitWorking.bindLoading(submitting)

        xml.cancel.onClick { cancelClick() }
        xml.submit.onClick { submitClick() }

        return output
    }

    fun cancelClick() {
        stack.pop()
    }

    /**
     * For example, with three schools selected this makes one user post and, once it returns,
     * three membership posts combined by zip. stack.pop is passed as the callback to
     * callDisplayingError.
     */
    fun submitClick() {
        // At least one school is required. With an empty list nothing is posted and only the
        // dialog is shown.
        if(userSchools.value.isEmpty()) {
            showDialog(ViewStringResource(R.string.select_schools))
            return
        }
        // Create the user, then one school membership per selected school
        session.users.post(newUser.value).flatMap { user ->
            userSchools.value.map { school ->
                session.userSchoolMembership.post(UserSchoolMembership(user = user.id, school = school.id))
            }.zip()
        }.working(submitting).callDisplayingError(){stack.pop()}.forever()
    }
}
