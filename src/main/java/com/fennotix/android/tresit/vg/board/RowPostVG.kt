/*
 * Builds one list row for a board post and binds the title, the time, the person label and the
 * resolved checkmark to the observable post, so the row follows changes to the post. generate
 * inflates RowPostXml and wires each widget to a mapped observable, with subscriptions tied to the
 * widget's removal. The resolved state sets the fade, the check icon, and which screen a tap
 * pushes onto the shared dialog stack.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.RowPostXml
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.User

class RowPostVG(
    val dialog: ObservableStack<ViewGenerator>,
    val observable: ObservableProperty<BoardPost>,
    val session: SessionApi
) : ViewGenerator() {
    override val title: String get() = "Row Post"

    /**
     * Tests only resolvedAt, not resolvedBy; it drives the fade and the icon, and rootClick
     * repeats the same null test.
     */
    val isResolved: ObservableProperty<Boolean> = observable.map { it.resolvedAt != null }
    val postId: Long get() = observable.value.id

    // The user who resolved the post, or its author while unresolved
    fun person(): ObservableProperty<User?> = observable.map { it.resolvedBy ?: it.author }
        .flatMapNotNull { session.users.observable(it) }

    override fun generate(dependency: ActivityAccess): View = dependency.run {
        val xml = RowPostXml()
        val view = xml.setup(dependency)
        val property = person()
        xml.root.onClick { rootClick() }
        isResolved.subscribeBy {
            xml.root.alpha = if (it) 0.5f else 1f
        }.until(xml.root.removed)
        xml.title.bindString(observable.map { it.title })
        // The label is chosen by resolvedBy, while the fade, the icon and the time use resolvedAt.
        observable.subscribeBy {
            if (it.resolvedBy != null) {
                xml.personType.setTextResource(R.string.found_by)
            } else {
                xml.personType.setTextResource(R.string.submitted_by)
            }
        }.until(xml.personType.removed)
        xml.name.bindString(property.map { it?.let { "${it.firstName} ${it.lastName}" } ?: "" })
        // Resolved posts show when they were resolved, others when they were created, formatted
        // with a Medium date and a Short time.
        xml.time.bindString(observable.map { it.resolvedAt ?: it.created }.map { it.format(ClockPartSize.Medium, ClockPartSize.Short) })
        isResolved.subscribeBy {
            xml.resolved.setImageResource(if (it) R.drawable.green_check else R.drawable.green_check_empty)
        }.until(xml.resolved.removed)
        return@run view
    }

    /**
     * Reads the post at tap time: resolved posts push PostDetailVG, others push PostCompleteVG,
     * both onto the shared dialog stack.
     */
    fun rootClick() {
        if (observable.value.resolvedAt != null)
            dialog.push(PostDetailVG(postId, session, dialog))
        else
            dialog.push(PostCompleteVG(postId, session, dialog))
    }
}
