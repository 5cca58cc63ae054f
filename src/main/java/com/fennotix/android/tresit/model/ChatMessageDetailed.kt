/*
 * Models a chat message exchanged as JSON, with each wire key bound by @JsonProperty, and its
 * companion pairs server query strings with matching local logic. Each ApiSort couples a sort
 * parameter with a comparator on created or content. Each ApiFilter couples a query parameter with
 * a predicate, either on the message's thread id or on a lookup of that thread in
 * db.threads.objects.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

data class ChatMessageDetailed(
        override var id: Long = NO_ID,
        override var deleted: Date? = null,
        @JsonProperty("thread") val thread:Long,
        @JsonProperty("author_id") val authorId:Long? = null,
        @JsonProperty("created") val created:Date = Time.date(),
        @JsonProperty("content") val content:String,
        val timestamp:Date = Time.date(),
        @JsonProperty("deleted_reason") var deletedReason:String = "",
        @JsonProperty("attachments_deep") val attachmentsDeep:List<ChatAttachment> = listOf(),
        @JsonProperty("user_first_name") val userFirstName:String? = null,
        @JsonProperty("user_last_name") val userLastName:String? = null,
        @JsonProperty("alert_type_name") val alertTypeName:String? = null,
        @JsonProperty("alert_type_icon") val alertTypeIcon:String? = null,
        @JsonProperty("site_name") val siteName:String? = null,
        @JsonProperty("from_old_chat") val fromOldChat:Boolean = false
) : SoftDeletable, HasId, Codable {
    companion object {
        val createdSort = ApiSort<ChatMessageDetailed>("sort=created") { a, b -> a.created.compareTo(b.created) }
        /**
         * The descending variants swap the operands instead of negating the result, so the
         * reversed local order matches the minus-prefixed server key.
         */
        val createdDownSort = ApiSort<ChatMessageDetailed>("sort=-created") { a, b -> b.created.compareTo(a.created) }
        val contentSort = ApiSort<ChatMessageDetailed>("sort=content") { a, b -> a.content.compareTo(b.content) }
        val contentDownSort = ApiSort<ChatMessageDetailed>("sort=-content") { a, b -> b.content.compareTo(a.content) }
        fun partOfThread(threadId: Long) = ApiFilter<ChatMessageDetailed>("thread=$threadId", filter = { it.thread == threadId })
        /**
         * A message whose thread is missing from db.threads.objects, or whose thread has null
         * schools, falls through to false and is excluded.
         */
        fun belongsToSchool(schoolId: Long) = ApiFilter<ChatMessageDetailed>("school=$schoolId", { db, message ->
            db.threads.objects[message.thread]?.schools?.contains(schoolId) ?: false
        })
        /**
         * This matches only when the thread is known and its alert is non-null, so an unknown
         * thread also yields false.
         */
        fun belongsToAlertThread() = ApiFilter<ChatMessageDetailed>("in_alert_thread=true", { db, message ->
            db.threads.objects[message.thread]?.alert != null
        })
        /**
         * The query is percent-encoded for the parameter string only, and the local predicate
         * never reads it.
         */
        fun textSearch(query: String) = ApiFilter<ChatMessageDetailed>("query=${query.percentEncoded()}", { db, message ->
            // Every message matches in the mock database
            true
        })
    }
}
