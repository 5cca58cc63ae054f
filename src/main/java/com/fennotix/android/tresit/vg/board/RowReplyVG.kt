/*
 * Builds one row view for a reply on a board post, binding its text, times, author names and
 * resolved state from an observable post and from user lookups through the session. generate
 * inflates the layout and dims the row while the post is resolved, until the view is removed. It
 * then shows either the resolved details or a resolve button, based on resolvedAt. Tapping resolve
 * pushes a completion screen onto the shared dialog stack.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.RowReplyXml
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.logVG
import io.reactivex.rxkotlin.subscribeBy

class RowReplyVG(
    val dialog: ObservableStack<ViewGenerator>,
    val observable: ObservableProperty<BoardPost>,
    val session: SessionApi
): ViewGenerator(){

    override val title: String get() = "Row Reply"

    /**
     * Each call builds a new chain from the post's author through the session's user lookup, so
     * generate calls it once and reuses the result.
     */
    fun author(): ObservableProperty<User?> = observable.map { it.author }.flatMapNotNull { session.users.observable(it) }
    fun resolveAuthor(): ObservableProperty<User?> = observable.map { it.resolvedBy }.flatMapNotNull { session.users.observable(it) }

    override fun generate(dependency: ActivityAccess): View {
        val xml = RowReplyXml()
        val result = xml.setup(dependency)
        logVG(this, session)

        val author = author()
        val resolveAuthor = resolveAuthor()
        // Dim replies that have been resolved
        observable.observable.subscribeBy(
            onError = { it.printStackTrace() },
            onNext = {
                xml.root.alpha = if(it.value.resolvedAt != null) 0.5f else 1f
            }
        ).until(xml.root.removed)

        xml.message.bindString(observable.map { it.content })
        // A non-null resolvedAt is the single signal for resolved: it shows these fields and the
        // resolved marker, and hides the resolve button, so the marker and the button never show
        // together.
        xml.resolvedMessage.bindExists(observable.map { it.resolvedAt != null })
        xml.resolvedMessage.bindString(observable.map { it.resolvedMessage })
        xml.resolvedName.bindExists(observable.map { it.resolvedAt != null })
        // A missing user or name part becomes an empty string, so with no user this shows a single
        // space.
        xml.resolvedName.bindString(resolveAuthor.map { "${it?.firstName ?: ""} ${it?.lastName ?: ""}" })
        xml.resolvedTime.bindExists(observable.map { it.resolvedAt != null })
        xml.resolvedTime.bindString(observable.map { it.resolvedAt?.format(ClockPartSize.Medium, ClockPartSize.Short) ?: "" })
        xml.name.bindString(author.map { "${it?.firstName ?: ""} ${it?.lastName ?: ""}" })
        xml.time.bindString(observable.map { it.created.format(ClockPartSize.Medium, ClockPartSize.Short) ?: "" })
        xml.resolved.bindExists(observable.map { it.resolvedAt != null })
        xml.resolve.bindExists(observable.map { it.resolvedAt == null })

        xml.resolve.onClick { this.resolveClick() }

        return result
    }

    fun resolveClick() {
        // The id is read when the button is tapped, so the pushed screen targets whichever post
        // the observable holds at that moment.
        dialog.push(PostCompleteVG(observable.value.id, session, dialog))
    }
}
