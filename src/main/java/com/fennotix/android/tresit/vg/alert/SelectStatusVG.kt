/*
 * Dialog screen where the user marks their current room Safe or Unsafe and sets a
 * medical-attention flag. On generate it follows the signed-in user's currentLocation to that room
 * and copies the room's needsMedicalAttention into the toggle until the view is removed. Tapping
 * safe or unsafe sends one patch with both values. While the patch runs, selecting drives the
 * loading indicator, and the dialog is dismissed when the patch succeeds or when the user has no
 * current location.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.binding.bind
import com.lightningkite.butterfly.observables.binding.bindLoading
import com.lightningkite.butterfly.observables.flatMapNotNull
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.rx.working
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.api.SessionApi
import com.fennotix.android.tresit.layouts.SelectStatusXml
import com.fennotix.android.tresit.model.Room
import com.fennotix.android.tresit.model.StatusEnum
import com.fennotix.android.tresit.util.callDisplayingError
import com.fennotix.android.tresit.util.logVG

import io.reactivex.rxkotlin.subscribeBy

class SelectStatusVG(
        val dialog: ObservableStack<ViewGenerator>,
        val session: SessionApi
) : ViewGenerator() {
    override val title: String get() = "Select Status"
    /**
     * Set by working(selecting) while the room patch is in flight, and bound to the loading
     * indicator in generate.
     */
    val selecting = StandardObservableProperty(false)
    /**
     * Seeded from the room and read when a status is sent, so the patch carries the flag as last
     * shown or toggled.
     */
    var needMedicalAttention : MutableObservableProperty<Boolean> = StandardObservableProperty(false)
    /**
     * The user's location id is turned into a live room observable, and the room is looked up only
     * when that id is not null.
     */
    fun currentRoom(): ObservableProperty<Room?> {
        return session.me.map { user ->
            user?.currentLocation
        }.flatMapNotNull { roomId ->
            session.rooms.observable(id = roomId)
        }
    }

    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = SelectStatusXml()
        val view = xml.setup(dependency)

        logVG(this@SelectStatusVG, session)

        // Each room emission overwrites needMedicalAttention, so a later room update replaces a
        // toggle the user changed but has not sent yet. Errors are only printed.
        currentRoom()
                .observable
                .subscribeBy(onError = {it.printStackTrace()}, onNext = {
                    it.value?.let { room -> needMedicalAttention.value = room.needsMedicalAttention }
                }).until(view.removed)



        xml.selectingStatus.bindLoading(selecting)
        xml.needMedicalAttention.bind(needMedicalAttention)
        xml.safe.onClick { statusClick(StatusEnum.Safe) }
        xml.unsafe.onClick { statusClick(StatusEnum.Unsafe) }

        return view
    }

    /**
     * Uses the user's location at click time, not the room last shown, to choose which room to
     * patch.
     */
    fun statusClick(status: StatusEnum) {
        val id = session.me.value?.currentLocation
        if (id != null) {
            // Status and medical flag go out together in one patch. Dismissal happens only in
            // onSuccess, so after a failed request the dialog stays open for another try.
            session.rooms.patch(id, listOf(
                Room.setStatus(status),
                Room.setNeedsMedical(needMedicalAttention.value)
            )).working(selecting).callDisplayingError(onSuccess = {
                dialog.dismiss()
            })
        } else {
            // With no current location there is no room to update, so the dialog just closes.
            dialog.dismiss()
        }
    }
}
