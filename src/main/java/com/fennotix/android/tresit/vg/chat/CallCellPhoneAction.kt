/*
 * Calls the observed chat user's cell phone with a +1 prefix, reading the value at tap time;
 * nothing happens when no number is set.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.call

internal class CallCellPhoneAction(
    private val observable: ObservableProperty<MessagesVG.ChatThreadWithUser>,
    private val dependency: ActivityAccess
) : () -> Unit {
    override fun invoke() {
        observable.value
            .user.cellPhone
            ?.let { phone -> dependency.call("+1$phone") }
    }
}
