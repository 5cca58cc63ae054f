/*
 * Paints the given divider's background with the color resource that the boxed alert
 * classification maps to through its background2Color extension. Each call reapplies the color for
 * the value it is given.
 */
package com.fennotix.android.tresit.vg

import android.view.View
import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.background2Color

class SafeDividerColorBinder(
    private val safeDivider: View
) : (Box<AlertClassificationEnum>) -> Unit {
    override fun invoke(boxed: Box<AlertClassificationEnum>) {
        val value = boxed.value
        safeDivider.setBackgroundColorResource(value.background2Color)
    }
}
