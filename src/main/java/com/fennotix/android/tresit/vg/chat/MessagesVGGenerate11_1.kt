/*
 * Converts an alert type's icon to an Image, giving null when either the type or its icon is null.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.asImage
import com.fennotix.android.tresit.model.AlertType

internal object MessagesVGGenerate11_1 : ((AlertType?) -> Image?) {
    override fun invoke(p1: AlertType?) = p1?.icon?.asImage()
}
