package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.ChatMessage
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.Session

import io.reactivex.Single

class MessagesTable(
        session: Session,
        parent: MockDatabase,
        table: MockTable<ChatMessage>
) : MockApiTable<ChatMessage>(session, parent, table) {
    override fun post(value: ChatMessage): Single<ChatMessage> {
        val thread: ChatThread? = database.threads.objects[value.thread]
        // The thread changes only if it exists; a missing lastUpdated takes the message time. maxOf keeps that
        // timestamp from moving backwards.
        thread?.let {
            database.threads.replaceItem(
                thread.copy(
                lastUpdated = thread.lastUpdated?.let { maxOf(it, value.created) } ?: value.created
            )
            )
        }
        // The thread is updated before the message itself is stored.
        return super.post(value)
    }
}
