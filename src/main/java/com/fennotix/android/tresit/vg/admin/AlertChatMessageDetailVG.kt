/*
 * Read-only view of one chat message, looked up by chatID in the session's message cache. Each
 * field is bound to an observable that follows id references from the message through other
 * session caches. The author comes through users, and the site name and icon come through thread,
 * then alert, then school or alert type. Missing values fall back to placeholder text, and the
 * back button pops the stack.
 */
package com.fennotix.android.tresit.vg.admin

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.binding.bindImage
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.setTextString
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.asImage
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.fennotix.android.tresit.api.CacheNode
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.AlertChatMessageDetailXml
import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.NO_ID
import com.fennotix.android.tresit.util.logVG

class AlertChatMessageDetailVG(val chatID: Long, val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {
    override val title: String
        get() = "Alert Chat Message Detail"

    /**
     * Every binding below is derived from this single node, so all fields track the same cached
     * message.
     */
    val chatMessage: CacheNode<ChatMessage> = session.messages.observable(chatID)
    override fun generate(dependency: ActivityAccess): View {
        val xml = AlertChatMessageDetailXml()
        val output = xml.setup(dependency)
        logVG(this, session)

        // The authorId is resolved through the users cache, and "-" is shown when the resolved
        // user is null.
        xml.author.bindString(
                chatMessage
                        .map { it?.authorId }.flatMapNotNull { user ->
                            session.users.observable(user)
                        }.map { it?.name ?: "-" }
        )
        xml.messageBody.bindString(chatMessage.map { it?.content ?: "--" })
        // Date and time parts both use the short format, and "--" is shown when the message or its
        // timestamp is null.
        xml.date.bindString(chatMessage.map {
            it?.timestamp?.let { it.format(ClockPartSize.Short, ClockPartSize.Short) } ?: "--"
        })
        // Recipient is fixed text and is not read from the message.
        xml.recipient.setTextString("GLOBAL")
        // Follows message to thread to alert to school. A thread whose alert is null is looked up
        // with NO_ID instead.
        xml.site.bindString(chatMessage
                .flatMapNotNull { session.threads.observable(it.thread) }
                .flatMapNotNull { session.alerts.observable(it.alert ?: NO_ID) }
                .flatMapNotNull { session.schools.observable(it.school) }
                .map { it?.name ?: "-" }
        )
        // Uses the same thread-to-alert path as the site, but keys alertTypes by the alert's name
        // field (NO_ID when null) and shows that type's icon.
        xml.icon.bindImage(
                chatMessage
                        .flatMapNotNull { session.threads.observable(it.thread) }
                        .flatMapNotNull { session.alerts.observable(it.alert ?: NO_ID) }
                        .flatMapNotNull { session.alertTypes.observable(it.name?: NO_ID) }
                        .map { it?.icon?.asImage() }
        )

        xml.back.onClick { backClick() }

        return output
    }

    fun backClick() {
        stack.pop()
    }

}
