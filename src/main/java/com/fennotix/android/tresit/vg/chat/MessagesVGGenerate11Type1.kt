/*
 * Reads an alert's name field, a Long, and gives null when the alert itself is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.fennotix.android.tresit.model.Alert

internal object MessagesVGGenerate11Type1 : ((Alert?) -> Long?) {
    override fun invoke(p1: Alert?) = p1?.name
}
