package com.fennotix.android.tresit.vg.chat

import android.view.View
import android.widget.Toast
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.observables.binding.bindExists
import com.lightningkite.butterfly.observables.binding.bindString
import com.lightningkite.butterfly.observables.binding.bindVisible
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.unreadUser
import com.fennotix.android.tresit.layouts.ComponentRowConversationContactXml
import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.School
import io.reactivex.rxkotlin.subscribeBy

/**
 * Builds one conversation-contact row per item. The click handlers read observable.value when
 * tapped, so they act on the row's current item.
 */
private class MessagesVgGenerate16(
    private val dependency: ActivityAccess,
    private val vg: MessagesVG,
    private val xml: MessagesXml
) : (ObservableProperty<MessagesVG.ChatThreadWithUser>) -> View {
    override fun invoke(observable: ObservableProperty<MessagesVG.ChatThreadWithUser>): View {
        val tempSubVg = ComponentRowConversationContactXml()
        val view = tempSubVg.setup(dependency)
        run {
            val belongsToSchoolWithAlert = vg.session.schools.observableList(School.myUserBelongsTo()).map { it.filter { it.alert != null } }.map { it.isNotEmpty() }
        }
        run {
            tempSubVg.convRoot.onClick {
                // The third argument tells cellXmlRootClick whether this layout has a chat
                // subview.
                vg.cellXmlRootClick(observable.value.thread.id, observable.value.thread.name, xml.chatSubview != null)
            }
        }
        run {
            val notificationExists = vg.session.unreadUser(observable.map { it.thread })
            tempSubVg.unreadIndicator.bindExists(notificationExists)
        }
        // The status text follows the user's location name. The subscription is disposed when
        // userStatus is removed, so a detached row stops updating.
        observable.map { it.user.location }.flatMapNotNull { vg.settings.locationNames.observable(it) }.observable.subscribeBy(onNext = { it ->
            val locationString = it
            tempSubVg.userStatus.text = locationString
        }).until(tempSubVg.userStatus.removed)
        run {
            tempSubVg.userStatus.onClick {
                // The toast shows the user's name, since the status line itself shows only the
                // location.
                Toast.makeText(dependency.context, observable.value.user.name, Toast.LENGTH_SHORT).show()
            }
        }
        run {
            tempSubVg.name.bindString(observable.map { it.user.name })
        }
        // Selection is tracked only when the layout has a chat subview. selectedIndicator may be
        // absent from the row layout, hence the safe call.
        if (xml.chatSubview != null) {
            val selected = vg.selectedThread.combine(observable) { first, second -> first?.id == second.user.id }
            // isSelected is pushed by hand, and the subscription ends with the row view.
            selected.observable.subscribeBy(onNext = { tempSubVg.convRoot.isSelected = it }).until(view.removed)
            tempSubVg.selectedIndicator?.bindVisible(selected)
        }

        return view
    }
}
