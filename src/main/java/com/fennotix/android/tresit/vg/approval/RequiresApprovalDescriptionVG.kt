/*
 * Builds a dialog where the user types a description and submits a request for an admin alert made
 * from an existing alert's fields. The typed text is held in an observable property bound two-way
 * to the EditText. Submit sends the request through the session's raw API while a loading flag
 * drives the progress view. On success or error the dialog is dismissed and the alert stack
 * popped; an error also shows a message dialog, and a success shows a toast to non-admin users.
 */
package com.fennotix.android.tresit.vg.approval

import android.view.View
import android.widget.EditText

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.HasBackAction
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.lightningkite.butterfly.views.ViewStringResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.showToast
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.DescriptionDialogXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.vg.PinVG

import io.reactivex.rxkotlin.subscribeBy

class RequiresApprovalDescriptionVG(
        val dialog: ObservableStack<ViewGenerator>,
        val session: SessionApi,
        val alert: Alert,
        val alertStack: ObservableStack<ViewGenerator>,
        val changes: List<ApiModifier<Alert>>? = null,
        val schoolId: Long,
        val policeStatus: String
) : ViewGenerator(), HasBackAction, PinVG {

    /**
     * Stays true while the request is in flight through working(isLoading), which drives the
     * submitWorking indicator.
     */
    val isLoading = StandardObservableProperty(false)
    /**
     * Starts empty and is kept in sync with the EditText by bindString, so submit sends whatever
     * text is there at that moment.
     */
    val description = StandardObservableProperty("")

    override fun generate(dependency: ActivityAccess): View {
        val xml = DescriptionDialogXml()
        val root = xml.setup(dependency)

        (xml.description as EditText).bindString(description)

        xml.submitWorking.bindLoading(isLoading)

        // Name and initiator are forced non-null with !!, so a null value throws before any
        // request is made.
        xml.submit.onClick {
            session.rawApi.requestAdminAlert(session = session.session,
                    schoolId = alert.school.toInt(),
                    name = alert.name?.toInt()!!,
                    created = alert.created.toString(),
                    initiator = alert.initiator?.toInt()!!,
                    policeStatus = policeStatus,
                    scoped = alert.scoped,
                    silent = alert.silent,
                    internal = alert.internal,
                    description = description.value)
                    .working(isLoading)
                    .subscribeBy(
                            onError = {
                                showDialog(ViewStringResource(R.string.admin_alert_not_created))
                                dialog.dismiss()
                                alertStack.pop()
                            },
                            onSuccess = {
                                // Only non-admin users are told that the request was sent
                                val isAdmin = session.me.map { it != null && it.permissionAdmin }
                                if (!isAdmin.value) {
                                    // A null current user maps to false, so a signed-out session
                                    // is treated as non-admin and sees this toast.
                                    dependency.showToast("Admin Alert request has been sent. You will be notified soon.")
                                }
                                dialog.dismiss()
                                alertStack.pop()
                            }
                    )

        }

        return root
    }

    /**
     * Always reports the back press as handled, so back does not run the default back handling for
     * this screen.
     */
    override fun onBackPressed(): Boolean = true
}
