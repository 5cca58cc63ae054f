/*
 * Builds a profile-editing screen that loads the current user once, at construction, into
 * observable fields and binds them to the layout. Profile submit sends only the fields that differ
 * from the loaded user as a patch. The password form sends a separate change request.
 * updateUserClick does nothing until the load in init has succeeded, because it returns early
 * while initial is null.
 */
package com.fennotix.android.tresit.vg.settings

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.EditUserXml
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class EditUserVG(
    val session: SessionApi
) : ViewGenerator() {
    /**
     * Snapshot of the user as loaded, used as the baseline for deciding which fields go into the
     * patch. It stays null if the load fails.
     */
    var initial: User? = null

    val firstName: MutableObservableProperty<String> = StandardObservableProperty("")
    val lastName: MutableObservableProperty<String> = StandardObservableProperty("")
    val cellPhone: MutableObservableProperty<String> = StandardObservableProperty("")
    val newPassword: MutableObservableProperty<String> = StandardObservableProperty("")
    val newPasswordConfirm: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * submitting and updating each drive their own loading indicator through working(), so the
     * password and profile requests show progress separately.
     */
    val submitting: MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    val updating: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    init {
        session.users.get(session.session.userId)
            .callDisplayingError {
                initial = it
                firstName.value = it.firstName
                lastName.value = it.lastName
                // A missing phone number is shown as the placeholder text. updateUserClick
                // compares against the same placeholder, so leaving it untouched is not sent as a
                // change.
                cellPhone.value = it.cellPhone ?: "xxx-xxx-xxxx"
            }
    }


    override fun generate(dependency: ActivityAccess): View {
        val xml = EditUserXml()
        val view = xml.setup(dependency)
        logVG(this, session)
        xml.editFirstName.bindString(firstName)
        xml.editLastName.bindString(lastName)
        // Email is only displayed, taken from session.me, with "-" while there is no user.
        xml.editEmail.bindString(session.me.map{ it?.email ?: "-" })
        xml.editCellNumber.bindString(cellPhone)
        xml.updatingUser.bindLoading(updating)
        xml.updateUser.onClick { updateUserClick() }
        xml.newPassword.bindString(newPassword)
        xml.newPasswordConfirm.bindString(newPasswordConfirm)
        xml.updatingPassword.bindLoading(submitting)
        xml.submitNewPassword.onClick { submitNewPasswordClick() }
        return view
    }

    fun updateUserClick() {
        if (initial == null) return
        // Each ApiModifier pairs the server field name and its new value with a copy function that
        // applies the same change to a local User.
        val mods = ArrayList<ApiModifier<User>>()
        if (firstName.value != initial?.firstName) {
            mods.add(ApiModifier("first_name", firstName.value) { it.copy(firstName = firstName.value) })
        }
        if (lastName.value != initial?.lastName) {
            mods.add(ApiModifier("last_name", lastName.value) { it.copy(lastName = lastName.value) })
        }
        // Example: if the loaded phone is null and the field still reads "xxx-xxx-xxxx", the two
        // sides are equal and no modifier is added. If the user types "555-0100", it is sent as
        // cell_phone.
        if (cellPhone.value != (initial?.cellPhone ?: "xxx-xxx-xxxx")) {
            mods.add(ApiModifier("cell_phone", cellPhone.value) { it.copy(cellPhone = cellPhone.value) })
        }
        // When nothing changed, no request is made and no dialog is shown.
        if (mods.isEmpty()) return
        session.users.patch(session.session.userId, mods)
            .working(updating)
            .callDisplayingError {
                showDialog(ViewStringResource(R.string.message_user_updated))
            }
    }

    fun submitNewPasswordClick() {
        if(newPasswordConfirm.value!= newPassword.value){
            showDialog(ViewStringRaw("Passwords do not match"))
        }
        else{
            session.rawApi.changePassword(session.session, newPassword.value)
                .working(submitting)
                .callDisplayingError {
                    // The fields are cleared only on success, so a failed request keeps what the
                    // user typed.
                    newPassword.value = ""
                    newPasswordConfirm.value = ""
                    showDialog(ViewStringRaw("Success: Password successfully changed"))
                }
        }
    }


    override val title: String
        get() = "Edit User"
}
