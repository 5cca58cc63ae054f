package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.ViewGenerator

/**
 * Titles a list of view generators by the last entry's title string, resolved through the
 * activity; an empty list or null title gives a fixed fallback string.
 */
internal class DirectoryTitle(private val access: ActivityAccess) : (List<ViewGenerator>) -> String {
    override fun invoke(it: List<ViewGenerator>): String = it.lastOrNull()?.titleString?.get(access) ?: "DIR-S"
}
