/*
 * Lets an admin set a new password for the user identified by userId. The two text fields write
 * into properties held on the generator. The save tap sends both values in one patch request while
 * the loading flag drives the spinner. A 400 response shows a password error message, and success
 * or cancel dismisses the screen.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AdminPasswordResetXml
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

class AdminPasswordResetVG (
    val session: SessionApi,
    val stack: ObservableStack<ViewGenerator>,
    val userId: Long
) : ViewGenerator() {

    /**
     * These are held on the generator rather than the view, so typed text persists if the view is
     * generated again; both start empty.
     */
    val newPassword: MutableObservableProperty<String> = StandardObservableProperty("")
    val confirmPassword: MutableObservableProperty<String> = StandardObservableProperty("")
    val loading: MutableObservableProperty<Boolean> = StandardObservableProperty(false)

    override fun generate(dependency: ActivityAccess): View {
        val vg: AdminPasswordResetXml = AdminPasswordResetXml()
        val retVal = vg.setup(dependency)

        logVG(this, session)

        vg.password.bindString(newPassword)
        vg.confirmPassword.bindString(confirmPassword)
        vg.loading.bindLoading(this.loading)

        vg.cancel.onClick { cancelClick() }
        vg.save.onClick { saveClick() }

        return retVal
    }

    fun cancelClick() = stack.dismiss()

    /**
     * Both values are sent exactly as entered, with no local comparison, so the only sign of a
     * rejection is the response code handled below.
     */
    fun saveClick() {
        session.users.patch(userId, listOf(
            ApiModifier("password", newPassword.value),
            ApiModifier("confirm_password", confirmPassword.value)
        ))
            .working(loading)
            .callDisplayingError({ code, _ -> when(code){
                400 -> ViewStringResource(R.string.bad_passwords)
                else -> null
            } }) {
                stack.dismiss()
            }
            .forever()
    }

    override val title: String get() = "Admin Password Reset"
}
