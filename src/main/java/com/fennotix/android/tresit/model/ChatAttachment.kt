/*
 * Models a chat attachment as a record that can carry video, image or document references, each
 * optional, plus links to a message and its author.
 */
package com.fennotix.android.tresit.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.lightningkite.butterfly.Codable
import com.fennotix.android.tresit.util.Time
import java.util.Date

data class ChatAttachment(
        override var id: Long = NO_ID,
        val video: String? = null,
        @JsonProperty("video_thumbnail")
        val videoThumbnail: String? = null,
        val image: String? = null,
        @JsonProperty("image_thumbnail")
        val imageThumbnail: String? = null,
        val doc: String? = null,
        val message: Long? = null,
        @JsonProperty("author_id")
        val authorId: Long? = null,
        val created: Date = Time.date(),
        override var deleted: Date?=null
) : Codable, HasId, SoftDeletable
