/*
 * Shows one board post for marking it resolved, and sends that resolution to the server. The post
 * is read from a cache node keyed by postId. Its title, content and time are mapped onto the
 * layout, along with a person, and the person's label is switched by whether the post has a
 * resolver. A reason field is typed into a property that completeClick reads when it patches the
 * post, with working driving a loading indicator. Close, cancel and a finished completion all pop
 * this screen off the shared stack.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View
import android.widget.EditText

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.time.ClockPartSize
import com.lightningkite.butterfly.time.format
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.setTextResource
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.api.CacheNode
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PostCompleteXml
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.User
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

import io.reactivex.rxkotlin.subscribeBy

class PostCompleteVG(
        val postId: Long,
        val session: SessionApi,
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {

    override val title: String get() = "Post Complete"
    /**
     * Given to the patch call's working operator and bound to completeWorking's loading display.
     */
    val working: StandardObservableProperty<Boolean> = StandardObservableProperty(false)

    /**
     * Stays empty until the user types in the reason EditText, which is bound to it both ways.
     */
    val reason: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * The value can be null, for example before the post loads, so each mapping below guards with
     * a safe call.
     */
    val observable: CacheNode<BoardPost> = session.posts.observable(postId)

    // The resolver if the post is resolved, otherwise its author
    fun person(): ObservableProperty<User?> = observable.map { it?.resolvedBy ?: it?.author }.flatMapNotNull { session.users.observable(it) }

    override fun generate(dependency: ActivityAccess): View {
        val xml = PostCompleteXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        xml.close.onClick { this.closeClick() }
        val person = person()
        xml.title.bindString(observable.map { it?.title ?: "" })
        // The subscription lasts only until personType is removed from the window. Without that
        // limit, a dismissed screen would keep receiving updates.
        observable.observable.subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    if (it.value?.resolvedBy != null) {
                        xml.personType.setTextResource(R.string.found_by)
                    } else {
                        xml.personType.setTextResource(R.string.submitted_by)
                    }
                }
        ).until(xml.personType.removed)

        xml.name.bindString(person.map { if (it != null) "${it.firstName} ${it.lastName}" else "" })
        // resolvedAt is preferred over created. If both are null, the time shows "-".
        xml.time.bindString(observable.map { it?.resolvedAt ?: it?.created }.map { it?.format(ClockPartSize.Medium, ClockPartSize.Short) ?: "-" })

        // Details are hidden when the content is null or empty.
        xml.postDetails.bindExists(observable.map { it?.content?.isNotEmpty() == true })
        xml.postDetails.bindString(observable.map { it?.content ?: "" })

        (xml.reason as EditText).bindString(reason)

        xml.cancel.onClick {
            this.cancelClick()
        }
        xml.completeWorking.bindLoading(working)
        xml.complete.onClick {
            this.completeClick()
        }

        return view
    }

    /**
     * Dismisses without saving, so any typed reason is dropped.
     */
    fun closeClick() {
        stack.dismiss()
    }

    fun cancelClick() {
        stack.dismiss()
    }

    fun completeClick() {
        // A blank reason is replaced with "Found", while a reason such as "Left at desk" is sent
        // unchanged.
        val mine = reason.value.let { if (it.isEmpty()) "Found" else it }
        // The stack is dismissed from the callback given to callDisplayingError, not straight
        // after the patch is issued.
        session.posts.patch(postId, listOf(BoardPost.resolve(session.session.userId, mine))).working(working).callDisplayingError {
            stack.dismiss()
        }
    }
}
