/*
 * Reports whether a view generator list begins with a MapsVG; an empty list gives false.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.vg.map.MapsVG

private object FirstIsMapsVG : (List<ViewGenerator>) -> Boolean {
    override fun invoke(it: List<ViewGenerator>): Boolean = it.firstOrNull() is MapsVG
}
