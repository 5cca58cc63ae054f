/*
 * Builds the post detail screen and keeps it in step with one cached post looked up by postId.
 * Each text view is bound to a mapped view of that post, and the author and resolver names are
 * resolved by chaining from the post's user ids into the session's user cache. Null fields fall
 * back to an empty string or "-", and the details sections show only when their text is non-empty.
 * The close button dismisses the stack that was passed in.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.CacheNode
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PostDetailXml
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.util.logVG

/**
 * `ViewGenerator` class for [PostDetailXml], which shows a board post with its author and any resolution details.
 * Observes the post and the related users through the session's caches.
 */
class PostDetailVG(val postId: Long, val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {

    /**
     * Created once per instance, so every binding made in generate shares this one cache node for
     * the post.
     */
    val observable: CacheNode<BoardPost> = session.posts.observable(postId)

    override fun generate(dependency: ActivityAccess): View {
        return with(PostDetailXml()) {
            setup(dependency).also {
                logVG(this@PostDetailVG, session)

                // Update contents with retrieved information
                title.bindString(observable.map { it?.title ?: "" })

                close.onClick { closeClick() }
                // The author id feeds a lookup in the user cache, and the name is rebuilt whenever
                // the post or that user changes; a null user yields an empty name.
                name.bindString(
                        observable
                                .map { it?.author }
                                .flatMapNotNull { session.users.observable(it) }
                                .map { user -> user?.let { "${it.firstName} ${it.lastName}" } ?: "" }
                )
                // A null post or null content gives false, so the section is hidden until there is
                // text to show.
                postDetails.bindExists(observable.map { it?.content?.isNotEmpty() == true })
                postDetails.bindString(observable.map { it?.content ?: "" })
                // A post with no created time shows "-" rather than a blank.
                time.bindString(observable.map { it?.created }.map { it?.format(ClockPartSize.Medium, ClockPartSize.Short) ?: "-" })

                // Only the message decides visibility; resolvedName and resolvedTime are bound
                // whatever the message holds.
                resolveDetails.bindExists(observable.map { it?.resolvedMessage?.isNotEmpty() == true })
                resolveDetails.bindString(observable.map { it?.resolvedMessage ?: "" })
                resolvedName.bindString(
                        observable
                                .map { it?.resolvedBy }
                                .flatMapNotNull { session.users.observable(it) }
                                .map { user -> user?.let { "${it.firstName} ${it.lastName}" } ?: "" }
                )
                resolvedTime.bindString(observable.map { it?.resolvedAt }.map { it?.format(ClockPartSize.Medium, ClockPartSize.Short) ?: "-" })
            }
        }
    }

    /**
     * Called from the close button's click handler set up in generate.
     */
    fun closeClick() {
        stack.dismiss()
    }

    override val title: String
        get() = "Post Detail"
}
