/*
 * Paints the given bar's background with the color resource that the boxed alert classification
 * maps to through its backgroundColor extension. Each call reapplies the color for the value it is
 * given.
 */
package com.fennotix.android.tresit.vg

import android.widget.LinearLayout
import com.lightningkite.butterfly.Box
import com.lightningkite.butterfly.views.setBackgroundColorResource
import com.fennotix.android.tresit.model.AlertClassificationEnum
import com.fennotix.android.tresit.model.backgroundColor

class SafeBarColorBinder(
    private val safeBar: LinearLayout
) : (Box<AlertClassificationEnum>) -> Unit {
    override fun invoke(boxed: Box<AlertClassificationEnum>) {
        val value = boxed.value
        safeBar.setBackgroundColorResource(value.backgroundColor)
    }
}
