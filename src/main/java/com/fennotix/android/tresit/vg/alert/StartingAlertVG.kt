/*
 * Screen shown while an alert is being started. Its generate fires at most one action per
 * instance, guarded by sent. Without admin approval it patches an existing alert when changes are
 * given, else starts a group alert when isGroup is set, else posts a new alert. With approval
 * required it pushes an approval-description dialog instead and passes along the alert, changes,
 * school and mapped police status. Failed requests pop alertStack, and a successful patch resets
 * the stack to the active-alert status screen.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.post
import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.StartingAlertXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.showToast
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.callWithError
import com.fennotix.android.tresit.util.logVG
import com.fennotix.android.tresit.vg.approval.RequiresApprovalDescriptionVG

class StartingAlertVG(
        val alert: Alert,
        val alertStack: ObservableStack<ViewGenerator>,
        val changes: List<ApiModifier<Alert>>? = null,
        val dialog: ObservableStack<ViewGenerator>,
        val schoolId: Long,
        val session: SessionApi,
        val requiresAdminApprove: Boolean,
        val isGroup: Boolean = false
) : ViewGenerator() {
    override val title: String get() = "Starting Alert"

    /**
     * Set before the first send so that generating this same instance's view again does not send
     * again.
     */
    var sent: Boolean = false

    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = StartingAlertXml()
        val view = xml.setup(dependency)

        logVG(this@StartingAlertVG, session)

        if(!requiresAdminApprove) {
            if (!sent) {
                sent = true
                // Order sets precedence: when changes are present a patch is sent even if isGroup
                // is true.
                if (changes != null) {
                    patchAlert()
                } else if (isGroup) {
                    postGroupAlert(dependency)
                } else {
                    postAlert()
                }
            }
        } else {
            // When approval is required, nothing is sent here. The sent guard keeps a later
            // generate from pushing another approval screen.
            if (!sent) {
                sent = true
                requestAlert(dependency)
            }
        }

        return view
    }

    /**
     * Sends only if a stored session exists and parses. If it is missing or unreadable nothing is
     * sent and alertStack is not popped, so this screen stays shown.
     */
    private fun postGroupAlert(dependency: ActivityAccess) = with(dependency) {
        // The stored session is read back from preferences; unreadable data is ignored.
        val currentSession =
            Preferences.sharedPreferences.getString("session", null)?.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<Session>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        currentSession?.let {
            // The stack is popped on both outcomes, and the toast appears only on success.
            session.rawApi.startGroupAlert(it, alert).callWithError(onSuccess = {
                showToast("Group alert has started!")
                alertStack.pop()
            }, onError = {alertStack.pop()})
        }
    }

    private fun requestAlert(dependency: ActivityAccess) = with(dependency) {

        // Map the police status enum name to its API value.
        var status = ""
        // Example: a policeStatus named "EnRoute" gives "en_route". Any name not listed here
        // leaves status as an empty string.
        if(alert.policeStatus.toString().equals("NotNotified")) {
            status = "not_notified"
        }
        if(alert.policeStatus.toString().equals("Notified")) {
            status = "notified"
        }
        if(alert.policeStatus.toString().equals("EnRoute")) {
            status = "en_route"
        }
        if(alert.policeStatus.toString().equals("OnSite")) {
            status = "on_site"
        }

        // Changes and schoolId are handed on so the approval screen has what it needs to continue
        // the same request.
        dialog.push(RequiresApprovalDescriptionVG(dialog, session, alert, alertStack, changes, schoolId, status))
    }

    fun patchAlert() {
        post {
            changes?.let {
                session.alerts.patch(
                        id = alert.id,
                        modifiers = it
                ).doOnError {
                    // On failure the starting screen is popped. On success the whole stack is
                    // replaced by the status screen for the same alert id.
                    alertStack.pop()
                }.callDisplayingError(onSuccess = {
                    alertStack.reset(AlertStatusActiveVG(alert.id, alertStack, dialog, schoolId, session))
                })
            }
        }
    }

    fun postAlert() {
        // Unlike the patch path, success here does not change alertStack, and only an error pops
        // it.
        post {
            (session.alerts.post(alert))
                    .doOnError {
                        alertStack
                            .pop()
                    }
                    .callDisplayingError()

        }
    }
}
