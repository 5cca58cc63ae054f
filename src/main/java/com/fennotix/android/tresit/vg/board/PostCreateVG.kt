/*
 * Builds a screen for writing a board post tied to an alert. The title and content fields are
 * bound both ways to observable properties, and the alert picker is fed from the session's cached
 * alert list. selectedAlert is filled automatically in two cases: when schoolId is given, it takes
 * the first alert for that school; when the cached list holds exactly one alert, it takes that
 * alert. postClick reads the bound values, sends a BoardPost built from the chosen alert's id and
 * school, and sets working while the request runs.
 */
package com.fennotix.android.tresit.vg.board

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.lightningkite.butterfly.views.onClick
import com.lightningkite.butterfly.views.showDialog
import com.fennotix.android.tresit.api.CacheEdge
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.PostCreateXml
import com.fennotix.android.tresit.model.Alert
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

import io.reactivex.rxkotlin.subscribeBy

class PostCreateVG(val parentPost: Long? = null, val schoolId: Long? = null, val session: SessionApi, val stack: ObservableStack<ViewGenerator>) : ViewGenerator() {
    val working = StandardObservableProperty(false)
    val postTitle: MutableObservableProperty<String> = StandardObservableProperty("")
    val postContent: MutableObservableProperty<String> = StandardObservableProperty("")

    /**
     * Null means no alert is chosen, and postClick then shows a dialog instead of posting.
     */
    val selectedAlert: MutableObservableProperty<Alert?> = StandardObservableProperty(null)
    val alerts: CacheEdge<Alert> = session.alerts.observableList()

    override val title: String get() = "Post Create"

    override fun generate(dependency: ActivityAccess): View {
        val xml = PostCreateXml()
        val view = xml.setup(dependency)
        logVG(this, session)

        xml.xmlRoot.onClick { }

        xml.editTitle.bindString(postTitle)
        xml.editContent.bindString(postContent)

        // With a school id the picker is hidden, so the alert comes only from this lookup. An
        // empty result leaves selectedAlert null.
        if (schoolId != null) {
            xml.school.visibility = View.GONE
            val rsp = session.alerts.getList(Alert.forSchool(schoolId))
            rsp.callDisplayingError {
                selectedAlert.value = it.firstOrNull()
            }
        }

        // Auto-selects only when the list has exactly one entry. The school lookup and this stream
        // both write selectedAlert, so whichever reports later wins. The subscription ends when
        // the view is removed.
        alerts.observable
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onComplete = { },
                        onNext = {
                            if (it.value?.size == 1) selectedAlert.value = it.value?.get(0)
                        }
                )
                .until(view.removed)

        // A leading null entry stands for "no alert selected" in the spinner.
        xml.school.bindString(alerts.map { if (it == null) listOf<Alert?>(null) else listOf<Alert?>(null) + it }, selectedAlert) {
            // Each picker entry's label is its alert's school name, or an empty string while that
            // school has no name. The leading null entry shows the prompt instead.
            if (it != null) {
                session.schools.observable(it.school).map { it?.name ?: "" }
            } else {
                ConstantObservableProperty("Select an Alert")
            }
        }

        xml.cancel.onClick { cancelClick() }

        xml.completeWorking.bindLoading(working)

        xml.post.onClick { postClick() }

        return view
    }

    fun cancelClick() {
        stack.dismiss()
    }

    fun postClick() {
        // Empty content is replaced with a fixed placeholder, but an empty title is sent
        // unchanged.
        val contentString = postContent.value.let { if (it.isEmpty()) "No additional information provided." else it }

        selectedAlert.value?.let { a ->
            session.posts.post(BoardPost(
                    title = postTitle.value,
                    content = contentString,
                    alert = a.id,
                    school = a.school,
                    author = session.session.userId
            )).working(working).callDisplayingError {
                // The screen is popped only from the success callback.
                stack.dismiss()
            }
        } ?: showDialog(ViewStringRaw("Could not find alert to post to."))
    }
}
