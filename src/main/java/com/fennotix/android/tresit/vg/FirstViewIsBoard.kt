/*
 * Tests whether the first generator in the list is a BoardVG; an empty list gives false.
 */
package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.views.ViewGenerator
import com.fennotix.android.tresit.vg.board.BoardVG

internal object FirstViewIsBoard : (List<ViewGenerator>)->Boolean{
    override fun invoke(it: List<ViewGenerator>): Boolean = it.firstOrNull() is BoardVG
}
