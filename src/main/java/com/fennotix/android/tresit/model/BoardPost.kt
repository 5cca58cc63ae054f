/*
 * Models a message-board post and builds queries over posts. JSON field names come from the
 * Jackson annotations. Each companion factory pairs a server query-string fragment with a local
 * predicate that applies the same condition to posts already in memory. The resolve modifier pairs
 * the resolution message with a copy-based transform that marks a post resolved.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.api.ApiModifier
import com.fennotix.android.tresit.api.ApiSort
import com.fennotix.android.tresit.util.Time
import com.fennotix.android.tresit.util.percentEncoded
import java.util.Date

/**
 * Only school and author have no defaults, so every construction must supply them, even when
 * author is null.
 */
data class BoardPost(
    override var id: Long = NO_ID,
    override var deleted: Date? = null,

    val title: String = "",
    val content: String = "",
    @JsonProperty("alert_id") val alert: Long? = null,
    @JsonProperty("school_id") val school: Long,
    @JsonProperty("author_id") val author: Long?,
    @JsonProperty("parent") val parentPost: Long? = null,
    val created: Date = Time.date(),
    @JsonProperty("resolved_by") val resolvedBy: Long? = null,
    @JsonProperty("resolved_at") val resolvedAt: Date? = null,
    @JsonProperty("resolved_message") val resolvedMessage: String = ""
) : Codable, HasId, SoftDeletable {
    // Every space-separated word must appear in the title, content or resolution message.
    fun matches(filter: String): Boolean {
        // For example, "fire drill" requires both "fire" and "drill", ignoring case. Repeated
        // spaces produce empty pieces, and an empty piece matches any text, so an empty filter
        // matches every post.
        return filter.split(' ').all { subFilter ->
            title.contains(subFilter, true) ||
                    content.contains(subFilter, true) ||
                    resolvedMessage.contains(subFilter, true)
        }
    }

    companion object {
        /**
         * Negating the comparison puts newer posts first.
         */
        val createdSort = ApiSort<BoardPost>("sort=created") { o1: BoardPost, o2: BoardPost ->
            -o1.created.compareTo(o2.created)
        }

        val forSomeAlert: ApiFilter<BoardPost> =
            ApiFilter("alert_id__isnull=false") { post: BoardPost ->
                post.alert != null
            }

        fun inReplyTo(id: Long) = ApiFilter<BoardPost>("parent=$id") { post: BoardPost ->
            post.parentPost == id
        }

        fun topLevelForSchool(id: Long) = ApiFilter<BoardPost>("school_id=$id&top_level=1") { post: BoardPost ->
            post.school == id && post.parentPost == null
        }

        fun forAlert(id: Long) = ApiFilter<BoardPost>("alert_id=$id&top_level=1") { post: BoardPost ->
            post.alert == id && post.parentPost == null
        }

        /**
         * A post with no alert is compared as -1L. The list is joined with ", ", so [3, 7] becomes
         * "alert_ids=3, 7".
         */
        fun forAlerts(ids: List<Long>) = ApiFilter<BoardPost>("alert_ids=${ids.joinToString()}") { post: BoardPost ->
            ids.contains(post.alert ?: -1L) && post.parentPost == null
        }

        fun topLevelOnly() = ApiFilter<BoardPost>("top_level=true") { post: BoardPost ->
            post.parentPost == null
        }

        fun unresolved() = ApiFilter<BoardPost>("unresolved=true") { post: BoardPost ->
            post.resolvedAt == null
        }

        fun forSchool(school: Long) = ApiFilter<BoardPost>("school_id=$school") { post: BoardPost ->
            post.school == school
        }

        /**
         * The query is percent-encoded for the URL. The local check looks only at the title,
         * unlike matches, which also checks content and the resolution message.
         */
        fun textSearch(query: String) = ApiFilter<BoardPost>("query=${query.percentEncoded()}") { post: BoardPost ->
            post.title.lowercase().contains(query.lowercase())
        }

        fun resolve(by: Long, message: String) =
            ApiModifier<BoardPost>("resolved_message", message) {
                // The copy leaves the original post unchanged and stamps the current device time
                // as resolvedAt.
                it.copy(
                    resolvedBy = by,
                    resolvedAt = Date(),
                    resolvedMessage = message,
                )
            }
    }
}
