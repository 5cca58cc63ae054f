/*
 * Paints the given frame layout's background with the color resource that the boxed alert
 * classification maps to through its backgroundColor extension. Each call reapplies the color for
 * the value it is given.
 */
package com.fennotix.android.tresit.vg

import android.widget.FrameLayout
import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.backgroundColor

class SafeLayoutColorBinder(
    private val layout: FrameLayout
) : (Box<AlertClassificationEnum>) -> Unit {
    override fun invoke(boxed: Box<AlertClassificationEnum>) {
        val value = boxed.value
        layout.setBackgroundColorResource(value.backgroundColor)
    }
}
