/*
 * Defines a chat message record serialized through Codable, with snake_case JSON names on three
 * fields. Its companion supplies ready-made sorts and filters, each pairing a query-string
 * fragment with an in-memory comparator or predicate for the same condition.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

/**
 * Kotlin evaluates default arguments on each construction, so created and timestamp each get a
 * fresh Time.date() per message.
 */
data class ChatMessage(
        override var id: Long = NO_ID,
        override var deleted: Date? = null,
        val thread: Long,
        @JsonProperty("author_id")
        val authorId: Long? = null,
        val created: Date = Time.date(),
        val content: String,
        val timestamp: Date = Time.date(),
        @JsonProperty("deleted_reason")
        var deletedReason: String = "",
        @JsonProperty("attachments_deep")
        val attachmentsDeep: List<ChatAttachment> = listOf()
):
        Codable,
        HasId,
        SoftDeletable
{
    companion object {
        /**
         * The Down variants swap the operands and prefix the field with a minus sign, reversing
         * the order.
         */
        val createdSort = ApiSort<ChatMessage>("sort=created") { a, b -> a.created.compareTo(b.created) }
        val createdDownSort = ApiSort<ChatMessage>("sort=-created") { a, b -> b.created.compareTo(a.created) }
        val contentSort = ApiSort<ChatMessage>("sort=content") { a, b -> a.content.compareTo(b.content) }
        val contentDownSort = ApiSort<ChatMessage>("sort=-content") { a, b -> b.content.compareTo(a.content) }

        fun partOfThread(threadId: Long) = ApiFilter<ChatMessage>("thread=$threadId") { it.thread == threadId }
        fun belongsToSchool(schoolId: Long) =
                ApiFilter<ChatMessage>("school=$schoolId", { db, msg ->
                    val thread = db.threads.objects[msg.thread]
                    // A message whose thread is missing from db.threads.objects, or has no
                    // schools, is excluded rather than failing.
                    thread?.schools?.contains(schoolId) ?: false
                })

        fun belongsToAlertThread() = ApiFilter<ChatMessage>("in_alert_thread=true", { db, msg ->
            val thread = db.threads.objects[msg.thread]
            // Only messages whose thread exists and has a non-null alert pass.
            thread?.alert != null
        })
        /**
         * The query is percent-encoded before being placed in the fragment.
         */
        fun textSearch(query: String) = ApiFilter<ChatMessage>("query=${query.percentEncoded()}", {
            _, _ ->
            // The mock database does not filter by text.
            true
        })
    }
}
