package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.views.ViewGenerator

/**
 * True when the list holds two or more view generators; an empty or single-entry list gives false.
 */
internal object MoreThanOne : (List<ViewGenerator>) -> Boolean {
    override fun invoke(it: List<ViewGenerator>): Boolean {
        return it.size > 1
    }
}
