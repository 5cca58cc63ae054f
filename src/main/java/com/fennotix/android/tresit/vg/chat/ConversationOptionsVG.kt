/*
 * Builds a dialog screen of options for one chat thread: its name, its participants, and edit,
 * leave and delete actions. The thread comes from a session cache node keyed by threadId, and
 * participants are derived from it by looking up each user and school and merging both into one
 * list of message targets. Which buttons show depends on the current user's permissions. Leave and
 * delete fetch the thread again, send a patch or a delete, show progress through leavingGroup, and
 * then dismiss the dialog stack; delete also resets the main stack.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.share
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringResource
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.CacheNode
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.ComponentRowPersonXml
import com.fennotix.android.tresit.layouts.ConversationOptionsXml
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.MessageTarget
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

import io.reactivex.Single

/**
 * The dialog stack holds this screen and its follow-up screens, while stack is the main navigation
 * stack, touched only after a delete.
 */
class ConversationOptionsVG(
    val dialog: ObservableStack<ViewGenerator>,
    val session: SessionApi,
    val threadId: Long,
    val schoolFilter: ObservableProperty<School?>,
    val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    override val title: String
        get() = "Conversation Options"

    /**
     * Set to true by working while a leave or delete request runs, so the leave button's spinner
     * also shows during a delete.
     */
    val leavingGroup = StandardObservableProperty(false)
    val thread: CacheNode<ChatThread> = session.threads.observable(threadId)

    // Users and schools of the thread, as message targets
    fun participants() = thread.flatMapNotNull { thread ->
        thread.userIds.map { session.users.observable(it) }.combined()
            .combine(thread.schools.map { session.schools.observable(it) }.combined()) { users, schools ->
                users.filterNotNull().map { MessageTarget(display = it.name, user = it) } +
                        schools.filterNotNull().map { MessageTarget(display = it.name, school = it) }
            }.map { it }
    }.share()

    override fun generate(dependency: ActivityAccess): View = dependency.run {
        val xml = ConversationOptionsXml()
        val view = xml.setup(this)
        logVG(this@ConversationOptionsVG, session)
        // Each generate call builds its own shared participants stream, so the spinner and the
        // list below use one set of lookups.
        val participants = participants()

        xml.title.bindString(thread.map { it?.name ?: "-" })
        xml.close.onClick { closeClick() }
        // The spinner shows while the participants value is null, and the list falls back to empty
        // in that state.
        xml.participantsLoading.bindLoading(participants.map { it == null })
        xml.participants.bind(participants.map { it ?: listOf() }, null) {
            val rowXml = ComponentRowPersonXml()
            val rowView = rowXml.setup(this)

            rowXml.name.bindString(it.map { it?.display ?: "-" })

            return@bind rowView
        }


        xml.edit.onClick { editClick() }
        xml.edit.bindExists(session.me.map { it != null && it.permissionEditConversation })
        xml.leavingGroup.bindLoading(leavingGroup)
        // The leave button is shown by the edit-conversation permission, the same flag that shows
        // edit.
        xml.leavingGroup.bindExists(session.me.map { it != null && it.permissionEditConversation })
        xml.delete.bindExists(session.me.map { it != null && it.permissionDeleteThread })
        xml.delete.onClick { deleteThread() }
        xml.leaveGroup.onClick { leaveGroupClick() }

        return@run view
    }


    fun closeClick() {
        dialog.dismiss()
    }

    fun editClick() {
        // The first argument is an empty callback, and the school id is taken from the filter once
        // at click time, or null when no school is chosen.
        dialog.push(ConversationCreateVG(
            {  },
            session,
            dialog,
            threadId,
            schoolFilter.value?.id
        ))
    }

    fun leaveGroupClick() {
        // The thread is fetched again so the patch starts from its current user list; for example
        // users [3, 7, 9] with own id 7 patch to [3, 9].
        val p1: Single<ChatThread> = session.threads.get(threadId).flatMap { thread: ChatThread ->
            return@flatMap session.threads.patch(
                thread.id, listOf(
                    ChatThread.setUsers(thread.userIds - session.session.userId)
                )
            )
        }
        // The block passed to callDisplayingError closes the dialog after the patch.
        p1.working(leavingGroup).callDisplayingError {
            dialog.dismiss()
        }
    }

    fun deleteThread() {
        showDialog(
            DialogRequest(
                ViewStringResource(R.string.are_you_sure_delete_group)
            ) {
                // This request runs only from the confirm action of the confirmation dialog.
                val p1: Single<Unit> = session.threads.get(threadId).flatMap { thread: ChatThread ->
                    session.threads.delete(thread.id)
                }
                p1.working(leavingGroup).callDisplayingError {
                    // The deleted thread's screens are dropped by resetting the main stack to a
                    // fresh MessagesVG before the dialog stack closes.
                    stack.reset(MessagesVG(dialog, schoolFilter, session, stack))
                    dialog.dismiss()
                }
            }
        )
    }


}
