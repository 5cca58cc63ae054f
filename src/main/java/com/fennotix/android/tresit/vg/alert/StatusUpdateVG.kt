/*
 * Status-update screen with a cancel button and a post button. Both buttons only dismiss the given
 * stack, and neither sends anything.
 */
package com.fennotix.android.tresit.vg.alert

import android.view.View

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.onClick
import com.fennotix.android.tresit.layouts.StatusUpdateXml

class StatusUpdateVG(
        val stack: ObservableStack<ViewGenerator>
) : ViewGenerator() {
    override val title: String get() = "Status Update"
    override fun generate(dependency: ActivityAccess): View = with(dependency) {
        val xml = StatusUpdateXml()
        val view = xml.setup(dependency)

        xml.cancelMessage.onClick { cancelMessageClick() }
        xml.post.onClick { postClick() }

        return view
    }

    fun cancelMessageClick(){
        stack.dismiss()
    }

    /**
     * Does the same as cancel: no message is built or sent before the stack is dismissed.
     */
    fun postClick() {
        stack.dismiss()
    }
}
