/*
 * Builds a dialog that shows one admin approval request and lets the viewer approve it, reject it,
 * call the initiator or message them. The request fields are wrapped in observable properties and
 * bound to the generated layout. Approve and reject need the session JSON stored in shared
 * preferences, which is parsed once when the object is built. When either call succeeds, or
 * returns 400 or 404, the alert stack is reset to a fresh AlertVG. The message button finds or
 * creates a two-person chat thread and pushes its conversation onto the main stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.DisposeCondition
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.call
import com.fennotix.android.tresit.layouts.LayoutAdminApproveDialogXml
import com.fennotix.android.tresit.model.AdminApprovalListResponse
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.Session
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.vg.alert.AlertVG
import com.fennotix.android.tresit.vg.chat.ConversationDetailVG

import io.reactivex.Single

class AdminApproveDialogVG(
    val data: AdminApprovalListResponse,
    val session: SessionApi,
    val dialog: ObservableStack<ViewGenerator>,
    val schoolFilter: MutableObservableProperty<School?>,
    val alertStack: ObservableStack<ViewGenerator>,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    val fetching = StandardObservableProperty(false)
    /**
     * Parsed from the "session" preference with the shared HttpClient mapper. A missing key or a
     * parse failure leaves this null, and postAdminApprove then does nothing.
     */
    val s = Preferences.sharedPreferences.getString("session", null)?.let {
        try {
            HttpClient.mapper.readValue(
                it,
                object : TypeReference<Session>() {})
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun generate(
        dependency: ActivityAccess
    ): View {
        val xml = LayoutAdminApproveDialogXml()
        val root = xml.setup(dependency)

        val alertType = StandardObservableProperty(data.alertType.orEmpty())
        val schoolName = StandardObservableProperty(data.schoolName.orEmpty())
        val progress = StandardObservableProperty(false)
        val hasCell = StandardObservableProperty(false)
        // An empty description shows "N/A", but a null description shows an empty string because
        // of orEmpty.
        val description: MutableObservableProperty<String> =
            StandardObservableProperty(if(data.description?.isEmpty() == true) "N/A" else data.description.orEmpty())
        val initiatorName = StandardObservableProperty(data.initiatorName.orEmpty())
        // Formats a number of at least ten digits as "(XXX) XXX-XXXX" followed by any extra digits
        val cellNumber = data.cellNumber?.let {
            // Example: "5551234567" becomes "(555) 123-4567", and "555123456789" becomes "(555)
            // 123-456789". The inner length checks always pass once this branch is taken.
            if(it.length>=10) {
                val displayCell = StringBuilder()
                hasCell.value = true
                if(it.length >= 3) {
                    displayCell.append("(${it.substring(0,3)}) ")
                }
                if(it.length >= 6) {
                    displayCell.append("${it.substring(3,6)}-")
                }
                if(it.length >= 10) {
                    displayCell.append(it.substring(6,10))
                }
                if(it.length > 10) {
                    displayCell.append(it.substring(10))
                }
                displayCell.toString()
            }else{
                // A number shorter than ten characters is kept as it is, but hasCell false hides
                // both the call icon and the number.
                hasCell.value = false
                it
            }
        }
        // If there is no cell number, this is an empty string and hasCell keeps its initial false.
        val cellNumberDisplay = StandardObservableProperty(cellNumber ?: "")


        xml.ivCall.bindExists(hasCell)
        xml.cellPhone.bindExists(hasCell)

        xml.tvSchoolName.bindString(schoolName)
        xml.tvAlertCreatedBy.bindString(initiatorName)
        xml.description.bindString(description)
        xml.tvAlertType.bindString(alertType)
        xml.cellPhone.bindString(cellNumberDisplay)
        xml.progress.bindExists(progress)

        xml.btnApprove.onClick {
            // Passes the button's removal condition along with the status string the approval API
            // receives.
            postAdminApprove("approved",xml.btnApprove.removed)

        }

        xml.btnDecline.onClick {
            postAdminApprove("rejected",xml.btnDecline.removed)

        }

        xml.ivCall.onClick {
            // Dials the formatted display string, not the raw cellNumber field.
            dependency.call(cellNumber.toString())
        }

        xml.ivMessage.onClick {
            // Without create-conversation permission, a tap only logs the initiator id.
            if(session.me.value?.permissionCreateConversation == true){
                progress.value = true
                val initiatorId = data.initiator?.toLong()
                if(initiatorId != null){
                    val participantIds =
                        listOf(session.session.userId, initiatorId)
                    // Looks up threads whose participants are exactly these two users and reuses
                    // the first match. If none matches, it posts a new thread, so either branch
                    // emits a single ChatThread.
                    session.threads.getList(ChatThread.exactlyUsers(participantIds))
                        .flatMap {
                            it.firstOrNull()?.let {
                                Single.just(it)
                            } ?: session.threads.post(ChatThread(userIds = participantIds))
                        }
                        .doOnError { progress.value = false }
                        .callDisplayingError {
                            progress.value = false
                            stack.push(
                                ConversationDetailVG(
                                    dialog,
                                    session,
                                    it.id,
                                    "",
                                    schoolFilter,
                                    stack
                                )
                            )
                        }
                }else{
                    progress.value = false
                    println("initiator else ---------------> ${data.initiator?.toLong()}")

                }

            }else{
                println("initiator id ---------------> ${data.initiator?.toLong()}")
            }

        }

            return root
        }

    /**
     * Sends the status and the request id, narrowed to Int, with the stored session. On success
     * the alert stack is rebuilt so the handled request leaves the list.
     */
    private fun postAdminApprove(status:String,removed: DisposeCondition){
        if(s != null){
            this@AdminApproveDialogVG.session.rawApi.submitAdminApproval(s,status,data.id.toInt())
                .callDisplayingError(
                    knownErrorChecks = { status, _ ->
                        when(status){
                            // These statuses are treated as the request already being handled, so
                            // the alert stack is refreshed as on success and the "already
                            // accepted" message is shown.
                            400, 404 -> {
                                alertStack.reset(AlertVG(dialog,schoolFilter,session))
                                ViewStringResource(R.string.this_alert_is_already_accepted)
                            }
                            // Only 403 gets the permission message. Any other status falls back to
                            // the "already accepted" text without resetting the stack.
                            403 -> ViewStringResource(R.string.you_dont_have_permission)
                            else -> ViewStringResource(R.string.this_alert_is_already_accepted)
                        }

                    }
                ){
                    alertStack.reset(AlertVG(dialog,schoolFilter,session))
                }
                .forever()

        }
    }
}
