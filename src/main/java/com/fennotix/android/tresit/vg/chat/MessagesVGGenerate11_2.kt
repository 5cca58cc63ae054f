/*
 * Row click handler that opens the thread currently held by the observable, passing that thread's
 * id and name to vg.cellXmlRootClick.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ObservableProperty
import com.fennotix.android.tresit.layouts.MessagesXml
import com.fennotix.android.tresit.model.ChatThread

internal class MessagesVGGenerate11_2(
        private val vg: MessagesVG, private val observable: ObservableProperty<ChatThread>, private val xml: MessagesXml) : (() -> Unit) {

    override fun invoke() {
        // The observable is read at click time, so the latest thread is used, and substack mode is
        // on exactly when the layout has a chatSubview.
        vg.cellXmlRootClick(observable.value.id, observable.value.name, xml.chatSubview != null)
    }
}
